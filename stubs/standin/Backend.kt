// Stand-in for this app's own Cloud Functions backend (not part of this project), answering the
// callables of the Functions stand-in in memory. Each callable checks the fields it is sent and does the
// least the app's flows need on the Auth stand-in; what the real backend sends by SMS (credentials,
// verification codes) is appended to smsOutbox, where a run or a test reads it.
package standin

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.functions.FirebaseFunctionsException.Code
import java.util.Collections

object Backend {

    /** A text message the real backend would send; [fields] holds what it carries, e.g. "username", "password", "verificationCode". */
    data class Sms(val phoneNumber: String, val text: String, val fields: Map<String, String>)

    /** Every SMS "sent", oldest first. */
    val smsOutbox: MutableList<Sms> = Collections.synchronizedList(mutableListOf())

    /**
     * Passwords of accounts from before Firebase sign-in, "{userId}@{brand}" to password: verifyOldPassword
     * creates the account when the password matches. Empty unless a test puts one in.
     */
    val oldPasswords: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf())

    private class Member(val brand: String, val username: String, var phoneNumber: String, val referralCode: String?)

    private class PhoneChange(val oldPhoneNumber: String, val newPhoneNumber: String, val code: String)

    private val members = mutableListOf<Member>()

    // uid -> the change its verification code was sent for
    private val phoneChanges = mutableMapOf<String, PhoneChange>()

    private val auth: FirebaseAuth
        get() = FirebaseAuth.getInstance()

    @Synchronized
    internal fun call(name: String, data: Any?): Any? {
        val fields = data as? Map<*, *> ?: emptyMap<Any, Any>()
        return when (name) {
            "register" -> register(fields)
            "resetPassword" -> resetPassword(fields)
            "verifyOldPassword" -> verifyOldPassword(fields)
            "deleteAnonymousUser" -> deleteAnonymousUser(fields)
            "changePassword" -> changePassword(fields)
            "requestVerificationCode" -> requestVerificationCode(fields)
            "changePhoneNumber" -> changePhoneNumber(fields)
            else -> throw FirebaseFunctionsException("NOT_FOUND", Code.NOT_FOUND, null)
        }
    }

    @Synchronized
    internal fun reset() {
        smsOutbox.clear()
        oldPasswords.clear()
        members.clear()
        phoneChanges.clear()
    }

    /**
     * Creates the "{username}@{brand}" account with a new password and texts both to the phone. The
     * username is the phone number's digits (E.164 without "+"), with "_2", "_3"... appended while that
     * name is taken (by a member who has since changed number).
     */
    private fun register(data: Map<*, *>): Any {
        val phoneNumber = phoneNumber(data, "phoneNumber")
        val brand = required(data, "brand")
        if (member(brand, phoneNumber) != null) fail(Code.ALREADY_EXISTS, "Phone number is already registered")
        val base = phoneNumber.removePrefix("+")
        var username = base
        var n = 1
        while (members.any { it.brand == brand && it.username == username } || auth.account("$username@$brand") != null) {
            username = "${base}_${++n}"
        }
        val password = newPassword()
        auth.createAccount("$username@$brand", password)
        members += Member(brand, username, phoneNumber, data["refferralCode"] as? String)
        sendCredentials(phoneNumber, brand, username, password)
        return mapOf("success" to true)
    }

    /** Creates (or renews) the "{username}-reset@{brand}" account with a new password and texts it. */
    private fun resetPassword(data: Map<*, *>): Any {
        val phoneNumber = phoneNumber(data, "phoneNumber")
        val brand = required(data, "brand")
        val member = member(brand, phoneNumber) ?: fail(Code.NOT_FOUND, "Phone number is not registered")
        val email = "${member.username}-reset@$brand"
        val password = newPassword()
        auth.account(email)?.let { it.password = password } ?: auth.createAccount(email, password)
        sendCredentials(phoneNumber, brand, member.username, password)
        return mapOf("success" to true)
    }

    /** Creates the "{userId}@{brand}" account when the password matches its old one; "verified" tells. */
    private fun verifyOldPassword(data: Map<*, *>): Any {
        val email = "${required(data, "userId")}@${required(data, "brand")}"
        val password = required(data, "password")
        val verified = oldPasswords[email] == password
        if (verified && auth.account(email) == null) auth.createAccount(email, password)
        return mapOf("verified" to verified)
    }

    private fun deleteAnonymousUser(data: Map<*, *>): Any {
        val uid = required(data, "uid")
        val account = auth.account(uid) ?: fail(Code.NOT_FOUND, "There is no user $uid")
        if (!account.user.isAnonymous) fail(Code.PERMISSION_DENIED, "User $uid is not anonymous")
        auth.deleteAccount(uid)
        return mapOf("success" to true)
    }

    /**
     * Sets the signed-in user's password. A "{username}-reset@{brand}" user sets the password of the
     * real account "{username}@{brand}", and the reset account is deleted.
     */
    private fun changePassword(data: Map<*, *>): Any {
        val user = signedInUser()
        val password = required(data, "password")
        if (password.length < 8) fail(Code.INVALID_ARGUMENT, "Password must be at least 8 characters")
        val uid = user.uid.replace("-reset@", "@")
        val account = auth.account(uid) ?: fail(Code.NOT_FOUND, "There is no user $uid")
        account.password = password
        if (uid != user.uid) auth.deleteAccount(user.uid)
        return mapOf("success" to true)
    }

    /** Checks the old number is the signed-in member's and the new one is free, then texts a code to the new one. */
    private fun requestVerificationCode(data: Map<*, *>): Any {
        val user = signedInUser()
        val oldPhoneNumber = phoneNumber(data, "oldPhoneNumber")
        val newPhoneNumber = phoneNumber(data, "newPhoneNumber")
        val member = members.find { "${it.username}@${it.brand}" == user.uid }
            ?: fail(Code.NOT_FOUND, "No phone number is registered for this user")
        if (member.phoneNumber != oldPhoneNumber) fail(Code.INVALID_ARGUMENT, "Old phone number does not match")
        if (member(member.brand, newPhoneNumber) != null) fail(Code.ALREADY_EXISTS, "Phone number is already registered")
        val code = (1..6).map { (0..9).random() }.joinToString("")
        phoneChanges[user.uid] = PhoneChange(oldPhoneNumber, newPhoneNumber, code)
        smsOutbox += Sms(newPhoneNumber, "Your ${member.brand} verification code is $code", mapOf("verificationCode" to code))
        return mapOf("success" to true)
    }

    /** Moves the signed-in member to the new number when the code sent for this change matches. */
    private fun changePhoneNumber(data: Map<*, *>): Any {
        val user = signedInUser()
        val oldPhoneNumber = phoneNumber(data, "oldPhoneNumber")
        val newPhoneNumber = phoneNumber(data, "newPhoneNumber")
        val code = required(data, "verificationCode").trim()
        val change = phoneChanges[user.uid]
        if (change == null || change.oldPhoneNumber != oldPhoneNumber || change.newPhoneNumber != newPhoneNumber || change.code != code) {
            fail(Code.INVALID_ARGUMENT, "Invalid verification code")
        }
        val member = members.find { "${it.username}@${it.brand}" == user.uid }
            ?: fail(Code.NOT_FOUND, "No phone number is registered for this user")
        member.phoneNumber = newPhoneNumber
        phoneChanges.remove(user.uid)
        return mapOf("success" to true)
    }

    private fun member(brand: String, phoneNumber: String): Member? =
        members.find { it.brand == brand && it.phoneNumber == phoneNumber }

    private fun signedInUser(): FirebaseUser =
        auth.currentUser?.takeUnless { it.isAnonymous } ?: fail(Code.UNAUTHENTICATED, "Sign in first")

    private fun required(data: Map<*, *>, field: String): String =
        (data[field] as? String)?.takeIf { it.isNotBlank() } ?: fail(Code.INVALID_ARGUMENT, "$field is required")

    private fun phoneNumber(data: Map<*, *>, field: String): String {
        val phoneNumber = required(data, field)
        if (!Regex("\\+[1-9][0-9]{6,14}").matches(phoneNumber)) fail(Code.INVALID_ARGUMENT, "$field must be in E.164 format")
        return phoneNumber
    }

    private fun newPassword(): String {
        val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        return (1..8).map { chars.random() }.joinToString("")
    }

    private fun sendCredentials(phoneNumber: String, brand: String, username: String, password: String) {
        smsOutbox += Sms(
            phoneNumber,
            "Your $brand sign-in: username $username, password $password",
            mapOf("username" to username, "password" to password)
        )
    }

    private fun fail(code: Code, message: String): Nothing = throw FirebaseFunctionsException(message, code, null)
}

// Stand-in for the Firebase Auth client (not served on Maven Central): in-memory accounts for this
// app's runs and tests. An email account's uid is its email; an anonymous uid has no "@".
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    internal class Account(val user: FirebaseUser, var password: String?)

    // uid -> account
    private val accounts = mutableMapOf<String, Account>()
    private val listeners = mutableListOf<AuthStateListener>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Called on the main looper once now and again on every sign-in and sign-out, like the real SDK. */
    fun addAuthStateListener(listener: AuthStateListener) {
        synchronized(this) { listeners += listener }
        post(listener)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        synchronized(this) { listeners -= listener }
    }

    fun signInAnonymously(): Task<AuthResult> {
        currentUser?.let { if (it.isAnonymous) return Tasks.forResult(AuthResult(it, AdditionalUserInfo(false))) }
        val user = FirebaseUser(newUid(), null, true)
        synchronized(this) { accounts[user.uid] = Account(user, null) }
        return signIn(user, true)
    }

    fun signInWithEmailAndPassword(email: String, password: String?): Task<AuthResult> {
        val account = account(email) ?: return Tasks.forException(
            FirebaseAuthInvalidUserException(
                "ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier. The user may have been deleted."
            )
        )
        if (account.password != password) return Tasks.forException(
            FirebaseAuthInvalidCredentialsException(
                "ERROR_WRONG_PASSWORD",
                "The password is invalid or the user does not have a password."
            )
        )
        return signIn(account.user, false)
    }

    /**
     * No password length check here; the real SDK rejects under six characters with
     * FirebaseAuthWeakPasswordException.
     */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        // A taken email gives a plain FirebaseAuthException here; the real SDK throws
        // FirebaseAuthUserCollisionException.
        val user = createAccount(email, password) ?: return Tasks.forException(
            FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        )
        return signIn(user, true)
    }

    fun signOut() {
        setCurrentUser(null)
    }

    // Server side, used by the backend stand-in (standin.Backend) and reauthenticate.

    internal fun account(uid: String): Account? = synchronized(this) { accounts[uid] }

    /** Creates an email account; null when the email is taken. */
    internal fun createAccount(email: String, password: String?): FirebaseUser? = synchronized(this) {
        if (accounts.containsKey(email)) null
        else FirebaseUser(email, email, false).also { accounts[email] = Account(it, password) }
    }

    /** Deletes an account on the server; a client signed in to it stays signed in, as with the real SDK. */
    internal fun deleteAccount(uid: String): Boolean = synchronized(this) { accounts.remove(uid) != null }

    internal fun reset() {
        synchronized(this) {
            accounts.clear()
            listeners.clear()
        }
        currentUser = null
    }

    private fun signIn(user: FirebaseUser, isNewUser: Boolean): Task<AuthResult> {
        setCurrentUser(user)
        return Tasks.forResult(AuthResult(user, AdditionalUserInfo(isNewUser)))
    }

    private fun setCurrentUser(user: FirebaseUser?) {
        if (currentUser === user) return
        currentUser = user
        synchronized(this) { listeners.toList() }.forEach { post(it) }
    }

    private fun post(listener: AuthStateListener) {
        Handler(Looper.getMainLooper()).post {
            if (synchronized(this) { listener in listeners }) listener.onAuthStateChanged(this)
        }
    }

    private fun newUid(): String {
        val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        return (1..28).map { chars.random() }.joinToString("")
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class AuthResult internal constructor(val user: FirebaseUser?, val additionalUserInfo: AdditionalUserInfo?)

class AdditionalUserInfo internal constructor(val isNewUser: Boolean)

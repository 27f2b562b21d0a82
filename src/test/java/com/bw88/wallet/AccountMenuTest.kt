/*
 * Tests Home's menu flows on the AccountScreens setup. Each test signs in through home(), opens an
 * item with menu(), and then checks either the flow's outcome or its validation messages in order.
 * Each rule test ends once every local check passes and the server rejects the password "wrong".
 */
package com.bw88.wallet

import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bw88.wallet.lib.AppSingleton
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.Backend

/** From Home's menu: change password, change phone number, set passcode, and their rules. */
@RunWith(AndroidJUnit4::class)
class AccountMenuTest : AccountScreens() {
    /**
     * The message shown when all fields pass the local checks but the password given is not the
     * account's.
     */
    private val wrongPassword = "The password is invalid or the user does not have a password."

    @Test
    fun changePasswordThenTheNewOneSignsIn() {
        home()
        menu("Change Password")
        type("Original Password", "secret1234")
        // After the change the app returns to the First screen, where Register shows.
        submit("Change", "Register", "New Password" to "newpass123", "Confirm Password" to "newpass123")
        toast("Successful")
        // The new password now signs in directly through Firebase.
        assertTrue(Firebase.auth.signInWithEmailAndPassword("alice@demo", "newpass123").isSuccessful)
    }

    @Test
    fun changePasswordRules() {
        home()
        menu("Change Password")
        submit("Change", "Original Password is required")
        submit("Change", "New Password is required", "Original Password" to "wrong")
        submit("Change", "Confirm Password is required", "New Password" to "short")
        // "short" passes the required checks but fails the 8 character minimum. The match between
        // new and confirm is checked only after that.
        submit("Change", "Password must be at least 8 characters", "Confirm Password" to "short")
        submit("Change", "New Password and Confirm Password does not match", "New Password" to "newpass123")
        // Everything is valid locally, so the server's rejection of "wrong" is what remains.
        submit("Change", wrongPassword, "Confirm Password" to "newpass123")
    }

    @Test
    fun changePhoneNumberWithTheTextedCode() {
        val sms = registered()
        // Signs in as the registered user, whose address is the texted username followed by @demo.
        home("${sms["username"]}@demo", sms["password"]!!)
        menu("Change Phone Number")
        type("Original Password", sms["password"]!!)
        type("Old Phone Number", "0123456789")
        // The first submit asks for a code: the Verification Code field appears, and a toast names
        // the new number in +60 form.
        submit("Change Phone Number", "Verification Code", "New Phone Number" to "0198765432")
        toast("Wait for SMS (+60198765432)")
        // Submitting without a code is refused.
        submit("Change Phone Number", "Verification Code is required")
        type("Verification Code", Backend.smsOutbox.last().fields["verificationCode"]!!)
        // The texted code completes the change and returns to Home.
        submit("Change Phone Number", "Play Games")
        toast("Successful: new phone number +60198765432")
    }

    @Test
    fun changePhoneNumberRules() {
        home()
        menu("Change Phone Number")
        val button = "Change Phone Number"
        submit(button, "Original Password is required")
        submit(button, "Old Phone Number is required", "Original Password" to "wrong")
        submit(button, "Invalid Old Phone Number", "Old Phone Number" to "abc")
        // Once the old number is valid, the missing new number is reported.
        submit(button, "New Phone Number is required", "Old Phone Number" to "0123456789")
        submit(button, "Invalid New Phone Number", "New Phone Number" to "abc")
        submit(button, wrongPassword, "New Phone Number" to "0198765432")
    }

    @Test
    fun passcodeLocksTheStartUntilRemoved() {
        home()
        menu("Set Passcode")
        type("Password", "secret1234")
        type("New Passcode", "2580")
        type("Confirm Passcode", "2580")
        // The button reads SUBMIT in capitals, and nothing new appears on screen to wait for, so
        // the test clicks and then waits for the toast.
        click("SUBMIT")
        toast("Successful")
        // Back leaves Set Passcode for Home.
        Espresso.pressBack()
        menu("Sign Out")
        // Recreating the activity starts the app afresh; with a passcode stored, the Unlock screen
        // comes first.
        app.activityRule.scenario.recreate()
        app.waitForText("Unlock")
        // The right passcode leads on to First, where Register shows.
        submit("Submit", "Register", "Passcode" to "2580")
        home()
        menu("Set Passcode")
        type("Password", "secret1234")
        click("REMOVE")
        // The wait ends when the REMOVE button is gone. After that, the secure preferences hold no
        // "passcode" value.
        app.waitUntil { app.onAllNodesWithText("REMOVE").fetchSemanticsNodes().isEmpty() }
        assertEquals(null, AppSingleton.getSecurePreferences(app.activity).getString("passcode", null))
    }

    @Test
    fun setPasscodeRules() {
        home()
        menu("Set Passcode")
        submit("SUBMIT", "Password is required")
        submit("SUBMIT", "New Passcode is required", "Password" to "wrong")
        submit("SUBMIT", "Confirm Passcode is required", "New Passcode" to "123")
        // "123" passes the required checks but fails the 4 to 6 digit rule.
        submit("SUBMIT", "Passcode must be between 4 to 6 number", "Confirm Passcode" to "123")
        submit("SUBMIT", "New Passcode and Confirm Passcode does not match", "New Passcode" to "1234")
        // The passcodes now agree, so only the password check against the account fails.
        submit("SUBMIT", wrongPassword, "Confirm Passcode" to "1234")
    }
}

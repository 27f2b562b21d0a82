/*
 * Tests that drive MainActivity through its Compose tree under Robolectric to check register, sign
 * in and forgot password, including each form's validation messages. AccountScreens holds the
 * shared setup: a rule chain around the activity, a brand config written before each test, and
 * helpers that click, type, submit and wait on visible text. Backend's smsOutbox records the texts
 * sent, and tests read credentials back from its fields. Within a test, later steps depend on the
 * screen and data left by earlier ones.
 */
package com.bw88.wallet

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bw88.wallet.lib.AppSingleton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import standin.Backend

/** What the account tests share: the app from its start with the brand's config, and a user's steps. */
abstract class AccountScreens {
    protected val app = createAndroidComposeRule<MainActivity>()

    /**
     * Host is the outer rule, so it is set up before the activity rule starts and torn down after
     * the activity rule finishes.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    /** The config shows Register's referral field and Home's Set Passcode item. */
    @Before
    fun brand() {
        val android = mapOf("enableReferral" to true, "enablePasscode" to true)
        // The map nests as config.android, the path the app reads its brand settings from.
        demoBrand().set(mapOf("config" to mapOf("android" to android)))
        // Each test begins only once the First screen shows.
        app.waitForText("Register")
    }

    /** Clicks what shows [text] and can be clicked (the last one: a menu item over Home's snackbar). */
    protected fun click(text: String) = app.onAllNodes(hasText(text) and hasClickAction()).onLast().performClick()

    /**
     * Finds the single field whose text contains label and that accepts input. Clearing it first
     * makes the typed text replace the field's contents instead of adding to them.
     */
    protected fun type(label: String, text: String) =
        app.onNode(hasText(label) and hasSetTextAction()).run { performTextClearance(); performTextInput(text) }

    /** Types [inputs] ("label" to "text"), clicks [button] and waits until [shown] shows. */
    protected fun submit(button: String, shown: String, vararg inputs: Pair<String, String>) {
        // Inputs are typed before the click. A submit with no inputs therefore sends whatever the
        // form already holds, which lets the rule tests add one field per step.
        inputs.forEach { (label, text) -> type(label, text) }
        click(button)
        app.waitForText(shown)
    }

    /**
     * Waits up to 10 seconds for the latest toast recorded by ShadowToast to read exactly text.
     */
    protected fun toast(text: String) = app.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == text }

    protected fun menu(item: String) {
        // The overflow menu is found by its "More" content description, and the item is then
        // clicked by its text.
        app.onNodeWithContentDescription("More").performClick()
        click(item)
    }

    /** Registers +60123456789 with the backend; returns the "username" and "password" it texted. */
    protected fun registered(): Map<String, String> {
        // Calls the "register" callable directly, without the UI. The credentials are then read
        // from the last text in smsOutbox.
        AppSingleton.firebaseFunctions.getHttpsCallable("register").call(mapOf("phoneNumber" to "+60123456789", "brand" to "demo"))
        return Backend.smsOutbox.last().fields
    }

    /** Signs in (creating the account the first time) and waits for Home. */
    protected fun home(email: String = "alice@demo", password: String = "secret1234") {
        // Tries to sign in first and creates the account only when that task is not successful.
        // Creating a Firebase account also signs the new user in.
        if (!Firebase.auth.signInWithEmailAndPassword(email, password).isSuccessful) Firebase.auth.createUserWithEmailAndPassword(email, password)
        app.waitForText("Play Games")
    }
}

/** Register, sign in, forgot password, and their rules. */
@RunWith(AndroidJUnit4::class)
class AccountEntryTest : AccountScreens() {

    @Test
    fun registerTextsCredentialsThenOffersRequestPassword() {
        click("Register")
        app.waitForText("Referral Code")
        // An empty submit gives the required message. Later steps each add or change one input.
        submit("Submit", "Mobile Phone Number is required")
        submit("Submit", "Invalid Mobile Phone Number", "Mobile Phone Number" to "abc")
        // The local form with a dash and a space is sent as +60123456789, as the next assertion
        // checks.
        submit("Submit", "Successful: Wait for SMS with your signin credential", "Mobile Phone Number" to "012-345 6789")
        assertEquals("+60123456789", Backend.smsOutbox.single().phoneNumber)
        // The same number, still in the field, is refused as already in use.
        submit("Submit", "Phone Number in used")
        click("Request Password")
        app.waitForText("Successful: Wait for SMS with your password")
        // Request Password sends a second text.
        assertEquals(2, Backend.smsOutbox.size)
    }

    @Test
    fun signInWelcomesAndRemembersTheUsername() {
        val sms = registered()
        // This is the anonymous user's uid from before sign-in. The assertion below expects that
        // account to be gone once the registered user signs in.
        val anonymous = Firebase.auth.currentUser!!.uid
        click("Sign In")
        // The username goes in first, and submit then adds the password and waits for Home.
        type("Username", sms["username"]!!)
        submit("Sign In", "Play Games", "Password" to sms["password"]!!)
        toast("Welcome")
        assertNull(FirebaseAuth.getInstance().account(anonymous))
        menu("Sign Out")
        app.waitForText("Register")
        click("Sign In")
        // After Sign Out, the Sign In form shows the last username again, so the app stored it.
        app.waitForText(sms["username"]!!)
        // A name typed over the stored one sticks.
        submit("Sign In", "Invalid User", "Username" to "bob", "Password" to "secret1234")
    }

    @Test
    fun signInRules() {
        click("Sign In")
        submit("Sign In", "Username is required")
        // registered() runs here so the username exists. The empty password then fails first, and
        // "wrong" fails as Invalid Password, not Invalid User.
        submit("Sign In", "Password is required", "Username" to registered()["username"]!!)
        submit("Sign In", "Invalid Password", "Password" to "wrong")
        // bob has no account yet, so his name gives Invalid User.
        submit("Sign In", "Invalid User", "Username" to "bob")
        // bob's password from before Firebase sign-in: verifyOldPassword creates his account.
        Backend.oldPasswords["bob@demo"] = "oldpass1"
        // The anonymous account is already gone, so deleting it fails; the sign-in still welcomes.
        FirebaseAuth.getInstance().deleteAccount(Firebase.auth.currentUser!!.uid)
        // oldpass1 matches Backend.oldPasswords, so the sign-in reaches Home.
        submit("Sign In", "Play Games", "Password" to "oldpass1")
        toast("Welcome")
    }

    @Test
    fun forgotPasswordResetSignsInToChangePassword() {
        val username = registered()["username"]!!
        click("Sign In")
        click("Forgot Password")
        // The number needs no separators; it matches the registered +60123456789.
        submit("Submit", "Successful: Wait for SMS with your password", "Mobile Phone Number" to "0123456789")
        // Back returns from Forgot Password to the Sign In form.
        Espresso.pressBack()
        type("Username", username)
        // The password texted by the reset leads to a form asking for a new and a confirm
        // password.
        submit("Sign In", "Confirm Password", "Password" to Backend.smsOutbox.last().fields["password"]!!)
        // That form has no Original Password field, unlike the Change Password item in the menu.
        app.onAllNodesWithText("Original Password").assertCountEquals(0)
        submit("Change", "Register", "New Password" to "newpass123", "Confirm Password" to "newpass123")
        // The new password works directly against Firebase under username@demo.
        assertTrue(Firebase.auth.signInWithEmailAndPassword("$username@demo", "newpass123").isSuccessful)
    }

    @Test
    fun forgotPasswordRules() {
        click("Sign In")
        click("Forgot Password")
        submit("Submit", "Mobile Phone Number is required")
        submit("Submit", "Invalid Mobile Phone Number", "Mobile Phone Number" to "abc")
        // Nothing has been registered in this test, so a well-formed number is unknown.
        submit("Submit", "Phone number is not registered", "Mobile Phone Number" to "0123456789")
    }
}

/*
 * Checks Home and its overflow menu against the android config written to the brand document.
 * signIn writes the config before alice signs in, so Home applies it on first show. config can
 * also rewrite it later, and the last test shows Home reacting to that while open. Screens opened
 * from Home are left with Back before the next step.
 */
package com.bw88.wallet

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Home and its menu, and the brand config Home applies. */
@RunWith(AndroidJUnit4::class)
class HomeTest {
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    /**
     * Replaces the whole brand document, so keys from an earlier call do not survive.
     */
    private fun config(vararg android: Pair<String, Any>) =
        demoBrand().set(mapOf("config" to mapOf("android" to mapOf(*android))))

    private fun signIn(vararg android: Pair<String, Any>) {
        app.waitForText("Register")
        config(*android)
        Firebase.auth.createUserWithEmailAndPassword("alice@demo", "secret1234")
        app.waitForText("alice")
    }

    private fun menu(item: String, opens: String) {
        app.onNodeWithContentDescription("More").performClick()
        app.onNodeWithText(item).performClick()
        app.waitForText(opens)
    }

    private fun absent(vararg texts: String) = texts.forEach { app.onAllNodesWithText(it).assertCountEquals(0) }

    @Test
    fun homeShowsUserIdAndOpensTheSixLists() {
        signIn()
        // Pairs each button with the exact texts its screen shows: an empty list for Deposit,
        // while Promotion and Contact Us start with an empty text node.
        val screens = listOf("Deposit" to listOf(), "Withdraw" to listOf("Withdraw List"),
            "Transfer" to listOf("Transfer List"), "Play Games" to listOf("Play Games"),
            "Promotion" to listOf("", "Promotion"), "Contact Us" to listOf("", "Contact Us"))
        for ((button, shown) in screens) {
            app.onNodeWithText(button).performClick()
            // Compares the whole text list, so any extra or missing text keeps it waiting until
            // the timeout.
            app.waitUntil(5_000) { app.texts() == shown }
            Espresso.pressBack()
            app.waitForText("alice")
        }
    }

    @Test
    fun menuOpensAccountScreensAndSignsOut() {
        signIn()
        menu("Change Password", "Confirm Password")
        Espresso.pressBack()
        menu("Change Phone Number", "New Phone Number")
        Espresso.pressBack()
        // Without enablePasscode the menu has no Set Passcode item.
        absent("Set Passcode")
        menu("Sign Out", "Register")
    }

    @Test
    fun startMessageAndPasscodePromptShowOnce() {
        signIn("startMessage" to "Hello", "enablePasscode" to true)
        app.waitForText("Hello")
        app.waitForText("Please set a passcode")
        // This config has no liveChatLicense, so Home has no Chat button.
        absent("Chat")
        app.onNodeWithText("Set Passcode").performClick()
        app.waitForText("Confirm Passcode")
        Espresso.pressBack()
        // Recreating the activity checks that the start message and passcode prompt are not shown
        // a second time.
        app.activityRule.scenario.recreate()
        // The menu item shows once the config is applied again.
        app.onNodeWithContentDescription("More").performClick()
        app.waitForText("Set Passcode")
        absent("Hello", "Please set a passcode")
    }

    @Test
    fun versionAndLiveChatConfig() {
        signIn("versionCode" to BuildConfig.VERSION_CODE, "liveChatLicense" to "123", "liveChatGroup" to "7")
        app.waitForText("Chat")
        app.onNodeWithText("Chat").performClick()
        // The chat link is built from the license, the group and the user name alice.
        assertEquals("https://direct.lc.chat/123/7?name=alice", shadowOf(app.activity).nextStartedActivity.dataString)
        // Raising versionCode above the build's while Home is open brings up the update notice.
        config("versionCode" to BuildConfig.VERSION_CODE + 1, "downloadUrl" to "app.apk")
        app.waitForText("A new version", substring = true)
    }
}

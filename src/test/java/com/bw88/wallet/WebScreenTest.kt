/*
 * Writes promotion and help markdown into the demo brand's config.android and signs alice in. For
 * each Home button it then opens the screen, waits for the configured text, and presses Back until
 * Play Games is visible again. set replaces the whole brand document, so this config is its only
 * content.
 */
package com.bw88.wallet

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** Promotion and Contact show the config's markdown; back returns Home. */
@RunWith(AndroidJUnit4::class)
class WebScreenTest {
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    @Test
    fun promotionAndContactShowTheConfigText() {
        val android = mapOf("promotionMarkdown" to "Bonus 10%", "helpMarkdown" to "Call 123")
        demoBrand().set(mapOf("config" to mapOf("android" to android)))
        app.waitForText("Register")
        Firebase.auth.createUserWithEmailAndPassword("alice@demo", "secret1234")

        for ((button, text) in listOf("Promotion" to "Bonus 10%", "Contact Us" to "Call 123")) {
            // Each round first waits for its button, since Home is shown again only after the
            // previous Back.
            app.waitForText(button)
            app.onNodeWithText(button).performClick()
            app.waitForText(text)
            app.onNodeWithContentDescription("Back").performClick()
            app.waitForText("Play Games")
        }
    }
}

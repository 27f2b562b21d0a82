/*
 * Checks the passcode gate shown when a passcode is stored, then the first screen's links to Sign
 * In and Register. A rule stores the passcode before MainActivity starts. Each submit clears the
 * single text field before typing, so one attempt's digits never carry into the next.
 */
package com.bw88.wallet

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bw88.wallet.lib.AppSettings
import com.bw88.wallet.lib.AppSingleton
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** The passcode gate, then First leads to Sign In and Register. */
@RunWith(AndroidJUnit4::class)
class FirstScreenTest {
    private val app = createAndroidComposeRule<MainActivity>()

    // Stored before MainActivity starts, as SetPasscode stores it.
    private val passcode = object : ExternalResource() {
        // Runs after Host resets the secure preferences and before the activity launches, which is
        // why the chain places it between them.
        override fun before() {
            AppSingleton.getSecurePreferences(ApplicationProvider.getApplicationContext())
                .edit().putString(AppSettings.PREFERENCES_PASSCODE, "2580").commit()
        }
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(passcode).around(app)

    private fun submit(code: String) {
        app.onNode(hasSetTextAction()).run { performTextClearance(); performTextInput(code) }
        app.onNodeWithText("Submit").performClick()
    }

    @Test
    fun passcodeGateThenFirst() {
        // Register reads the brand's config, which every brand has.
        demoBrand().set(mapOf("name" to "Demo"))
        app.waitForText("Unlock")
        // An empty code and then a wrong one each keep the gate up, each with its own message.
        submit("")
        app.waitForText("Passcode is required")
        submit("1111")
        app.waitForText("Passcode incorrect")
        submit("2580")

        app.waitForText("Register")
        app.onNodeWithText("Sign In").performClick()
        app.waitForText("Forgot Password")
        // Back from Sign In returns to the first screen.
        Espresso.pressBack()
        app.onNodeWithText("Register").performClick()
        app.waitForText("Mobile Phone Number")
    }
}

package com.bw88.wallet

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import java.lang.ref.WeakReference
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import timber.log.Timber

/** Launch and route; a turned activity lets go of the shared auth. */
@RunWith(AndroidJUnit4::class)
class LaunchTest {
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    @Test
    fun routesByTheSignedInUser() {
        app.waitForText("Register")
        // On start the app signs in anonymously, and an anonymous user sees First.
        assertTrue(Firebase.auth.currentUser!!.isAnonymous)
        // Launch plants the crash-reporting tree.
        assertTrue(Timber.forest().any { it is CrashReportingTree })

        Firebase.auth.createUserWithEmailAndPassword("alice@demo", "secret1234")
        app.waitForText("Play Games")
        // First was cleared from the back stack, so Back leaves the app.
        Espresso.pressBackUnconditionally()
        assertTrue(app.activity.isFinishing)
    }

    @Test
    fun resetAccountOpensChangePassword() {
        app.waitForText("Register")

        Firebase.auth.createUserWithEmailAndPassword("bob-reset@demo", "secret1234")
        // This account is routed to Change Password, not Home.
        app.waitForText("Confirm Password")
    }

    @Test
    fun aTurnedActivityIsLetGo() {
        app.waitForText("Register")
        val old = WeakReference(app.activity)
        app.activityRule.scenario.recreate()
        app.waitForText("Register")
        // Only the shared auth could still hold it, through its state listener.
        repeat(20) { if (old.get() != null) { System.gc(); Thread.sleep(50) } }
        assertNull(old.get())
    }
}

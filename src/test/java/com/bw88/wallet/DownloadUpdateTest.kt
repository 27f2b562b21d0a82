package com.bw88.wallet

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** A newer versionCode in the config opens Download Update, whose button opens the url. */
@RunWith(AndroidJUnit4::class)
class DownloadUpdateTest {
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    /** Signs in on a config with a newer version and [url], presses Download; returns the url opened. */
    private fun download(url: String?): String {
        // Any versionCode above this build's opens Download Update.
        val android = mapOf("versionCode" to BuildConfig.VERSION_CODE + 1, "downloadUrl" to url)
        demoBrand().set(mapOf("config" to mapOf("android" to android)))
        app.waitForText("Register")
        Firebase.auth.createUserWithEmailAndPassword("alice@demo", "secret1234")
        app.waitForText("A new version of Wallet is available.")
        app.onNodeWithText("Download").performClick()
        // The button starts a VIEW intent whose data is the url.
        val intent = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString!!
    }

    @Test
    fun downloadOpensTheUrlAsSent() {
        // Characters the route's query string uses itself must survive it.
        val url = "https://localhost/get?file=wallet.apk&v=56#a%20b+c"
        // The url must come back character for character.
        assertEquals(url, download(url))
    }

    @Test
    fun downloadFallsBackToTheBundledLink() {
        // With no downloadUrl in the config, the app's own download_url string is opened.
        assertEquals(app.activity.getString(R.string.download_url), download(null))
    }
}

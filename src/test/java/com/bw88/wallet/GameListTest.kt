/*
 * Checks the game list against seeded Firestore games and a shadow package manager. Only active
 * games show, ordered by orderIndex, and each opens a menu whose items depend on whether the
 * game's package is installed. Copy actions are checked through the toast and the clipboard,
 * Launch and Download through the intent the shadow activity records, and the two toolbar buttons
 * through the screen each one opens.
 */
package com.bw88.wallet

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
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
import org.robolectric.shadows.ShadowToast

/** The game list. */
@RunWith(AndroidJUnit4::class)
class GameListTest {
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    /**
     * Returns the text of the clipboard's first item; fails if nothing was copied.
     */
    private fun clip() = app.activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun listsGamesAndTheirMenus() {
        val brand = demoBrand()
        // Writes a game document; packageName decides between Launch and Download, and downloadUrl
        // is what Download opens.
        fun game(id: String, name: String, account: String, pkg: String, order: Int, active: Boolean = true) =
            brand.collection("game").document(id).set(mapOf("name" to name, "gameAccountId" to account, "packageName" to pkg,
                "downloadUrl" to "https://dl.test/$pkg", "imageUrl" to "https://img.test/$id.png", "orderIndex" to order, "active" to active))
        // orderIndex 1 lists Game B before Game A's 2, and Game C is inactive, so it must not show
        // despite its lowest index.
        game("g1", "Game A", "game01", "com.game.a", 2)
        game("g2", "Game B", "game02", "com.game.b", 1)
        game("g3", "Game C", "game03", "com.game.c", 0, active = false)
        // Alice's credential for Game A's account game01 supplies the copied username and
        // password.
        brand.collection("game_account_credential").document("c1")
            .set(mapOf("userId" to "alice", "game01" to mapOf("u" to "alice01", "p" to "pw01")))
        // com.game.a is installed with a launcher activity; com.game.b is not.
        val pm = shadowOf(app.activity.packageManager)
        val main = ComponentName("com.game.a", "com.game.a.Main")
        pm.installPackage(PackageInfo().apply { packageName = "com.game.a" })
        pm.addActivityIfNotPresent(main)
        // The MAIN/LAUNCHER filter gives the package a launchable activity for the Launch item.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        app.waitForText("Register")
        Firebase.auth.createUserWithEmailAndPassword("alice@demo", "secret1234")
        app.waitForText("Play Games")
        app.onNodeWithText("Play Games").performClick()
        app.waitForText("Game A")
        // The prefix filter keeps only game names from the screen's texts, in display order.
        assertEquals(listOf("Game B", "Game A"), app.texts().filter { it.startsWith("Game ") })

        val activity = shadowOf(app.activity)
        app.onNodeWithText("Game A").performClick()
        app.onNodeWithText("Copy Username").performClick()
        assertEquals("Username copied" to "alice01", ShadowToast.getTextOfLatestToast() to clip())
        app.onNodeWithText("Copy Password").performClick()
        assertEquals("Password copied" to "pw01", ShadowToast.getTextOfLatestToast() to clip())
        app.onNodeWithText("Launch").performClick()
        assertEquals("com.game.a", activity.nextStartedActivity.component?.packageName)
        Espresso.pressBack()

        app.onNodeWithText("Game B").performClick()
        app.waitForText("Download")
        // Game B's package is not installed, so its menu offers Download and no Launch.
        assertEquals(0, app.onAllNodesWithText("Launch").fetchSemanticsNodes().size)
        app.onNodeWithText("Download").performClick()
        assertEquals("https://dl.test/com.game.b", activity.nextStartedActivity.dataString)
        Espresso.pressBack()

        // The screen's two buttons: the back arrow, then +.
        val buttons = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        // Index 1 is the + button, which opens Transfer Credit.
        app.onAllNodes(buttons)[1].performClick()
        app.waitForText("Transfer Credit")
        Espresso.pressBack()
        app.waitForText("Game A")
        // Index 0 is the back arrow, which leaves the list for Home, where Deposit shows.
        app.onAllNodes(buttons)[0].performClick()
        app.waitForText("Deposit")
    }
}

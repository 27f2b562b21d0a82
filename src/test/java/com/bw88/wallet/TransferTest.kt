/*
 * Drives the transfer screens through the UI on a 900dp-tall screen. Each test goes through
 * openList: it seeds two games in the demo brand, waits for the first screen, creates alice's
 * account (which also signs her in) and opens the list. A test may seed transactions before
 * calling openList. The tests then check the list's rows and their order, the transaction document
 * a valid form writes, and when the form's Transfer button is enabled and which errors it shows.
 */
package com.bw88.wallet

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.Timestamp
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The transfer list and the transfer, and the transfer form's checks. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class TransferTest {
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    /**
     * A getter, so every use calls demoBrand() again rather than keeping one reference.
     */
    private val brand get() = demoBrand()

    /** Seeds two games, signs alice in and opens Home > Transfer. */
    private fun openList() {
        brand.collection("game_account").document("game01").set(mapOf("name" to "Game A", "active" to true, "orderIndex" to 1))
        brand.collection("game_account").document("game02").set(mapOf("name" to "Game B", "active" to true, "orderIndex" to 2))
        app.waitForText("Register")
        Firebase.auth.createUserWithEmailAndPassword("alice@demo", "secret1234")
        app.clickText("Transfer")
        app.waitForText("Transfer List")
    }

    /** Picks [game] in the first dropdown still showing "Select ..." ([i]: which node shows the game's name). */
    private fun pick(game: String, i: Int = 0) {
        app.clickText("Select ...")
        // When the first dropdown already shows the same name, node 0 is that dropdown and the
        // open menu's item is node 1. That is why pick("Game A", 1) is used for a second selection
        // of the same game.
        app.clickText(game, i)
    }

    /**
     * Task.result reads the value at once and throws if the task is not yet complete.
     */
    private fun transfers() = brand.collection("transaction").get().result.documents

    @Test
    fun listShowsTransfersRefreshAndPlus() {
        fun at(day: Int) = LocalDateTime.of(2024, 3, day, 14, 30)
        // Every row shares amount 12.5 and the pair game01 to game02; only id, user, type, day,
        // status and remark vary.
        fun tx(id: String, user: String, type: Int, day: Int, status: Int, remark: String?) = brand.collection("transaction").document(id).set(mapOf(
            "type" to type, "userId" to user, "active" to true, "status" to status, "adminRemark" to remark, "amount" to 12.5,
            "created" to Timestamp(Date.from(at(day).atZone(ZoneId.systemDefault()).toInstant())),
            "gameAccountId" to "game01", "transferGameAccountId" to "game02"))
        // Only t1 to t3 are alice's type-3 rows. bob's t4 and alice's type-2 t5 must not appear in
        // the expected texts.
        tx("t1", "alice", 3, 1, 1, null)
        tx("t2", "alice", 3, 2, 2, "Done")
        tx("t3", "alice", 3, 3, 3, "No credit")
        tx("t4", "bob", 3, 4, 1, null)
        tx("t5", "alice", 2, 5, 1, null)
        openList()
        fun row(day: Int, vararg status: String) =
            listOf(at(day).format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)), "Game A => Game B", "12.50", *status)
        // The amount is shown with two decimals, 12.50; its appearance is taken as the rows having
        // loaded.
        app.waitForText("12.50")
        // Newest first: days 3, 2, 1. Statuses 3, 2 and 1 read Rejected, Successful and Pending,
        // and the remark follows only when one is set. The title comes after the rows in texts().
        assertEquals(row(3, "Rejected", "No credit") + row(2, "Successful", "Done") + row(1, "Pending") + "Transfer List", app.texts())

        // After Refresh the rows must still be there (No credit). Add opens the form titled
        // Transfer Credit.
        app.onNodeWithContentDescription("Refresh").performClick()
        app.waitForText("No credit")
        app.onNodeWithContentDescription("Add").performClick()
        app.waitForText("Transfer Credit")
    }

    @Test
    fun goodTransferIsWrittenAndListed() {
        openList()
        app.onNodeWithContentDescription("Add").performClick()
        pick("Game A")
        pick("Game B")
        app.onNodeWithText("Amount").performTextInput("25")
        app.clickText("Transfer")
        app.waitForText("25.00")
        // single() fails unless exactly one transaction was written.
        val t = transfers().single().data!!
        // Type 3 with status 1 is the pending transfer seen in the list test. The typed 25 is
        // stored as the Double 25.0, and ipAddress must match what LibTest expects from
        // publicIpFlow.
        assertEquals("3 1 alice game01 game02 25.0 127.0.0.1",
            listOf("type", "status", "userId", "gameAccountId", "transferGameAccountId", "amount", "ipAddress").joinToString(" ") { "${t[it]}" })
        assertTrue(app.texts().containsAll(listOf("Game A => Game B", "Pending", "Transfer List")))
    }

    @Test
    fun formRefusesMissingOrSameGameAndBadAmounts() {
        openList()
        app.onNodeWithContentDescription("Add").performClick()
        app.waitForText("Transfer Credit")
        val transfer = app.onNodeWithText("Transfer")
        // An unparsable amount with no game picked keeps the button disabled.
        app.onNodeWithText("Amount").performTextInput("abc")
        transfer.assertIsNotEnabled()
        pick("Game A")
        transfer.assertIsNotEnabled()
        // Picking the same game for both dropdowns keeps the button disabled.
        pick("Game A", 1)
        transfer.assertIsNotEnabled()
        // Node 1 is now the second dropdown showing Game A; clicking it opens the menu, where Game
        // B replaces Game A.
        app.clickText("Game A", 1)
        app.clickText("Game B")
        // Two different games with an empty amount: still disabled. So only an empty amount blocks
        // the button, while abc below does not.
        app.onNodeWithText("abc").performTextReplacement("")
        transfer.assertIsNotEnabled()

        app.onNodeWithText("Amount").performTextInput("abc")
        // With two different games and any non-empty text, the button is enabled. The amount is
        // checked only on click: abc gives Enter Amount and 0 gives Enter > 0 Amount.
        transfer.assertIsEnabled().performClick()
        app.waitForText("Error: Enter Amount")
        app.onNodeWithText("abc").performTextReplacement("0")
        transfer.performClick()
        app.waitForText("Error: Enter > 0 Amount")
        // Neither refused submission wrote a transaction.
        assertTrue(transfers().isEmpty())
    }
}

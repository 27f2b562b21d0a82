/*
 * Drives the withdraw screens through the UI. Each test seeds one game with alice's credential and
 * two banks, signs alice in, and opens the list. The tests check which transactions the list
 * shows, the document a valid withdrawal writes, how the next form is prefilled, and the order of
 * the form's error messages. The list's icon buttons have no labels and are reached by index among
 * clickable nodes, so any clickable element added before them shifts those indices.
 */
package com.bw88.wallet

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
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
import org.robolectric.shadows.ShadowToast

/** The withdraw list and the withdraw, and the withdraw form's checks. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class WithdrawTest {
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    private val brand get() = demoBrand()

    /** Seeds a game and two banks, signs alice in and opens Home > Withdraw. */
    private fun openList() {
        brand.collection("game_account").document("game01").set(mapOf("name" to "Game A", "active" to true, "orderIndex" to 1))
        // The credential's u value a01 produces the game label "Game A - a01" used throughout.
        brand.collection("game_account_credential").document("c1").set(mapOf("userId" to "alice", "game01" to mapOf("u" to "a01", "p" to "x")))
        brand.collection("bank").document("b1").set(mapOf("name" to "Maybank", "active" to true, "orderIndex" to 1))
        brand.collection("bank").document("b2").set(mapOf("name" to "CIMB", "active" to true, "orderIndex" to 2))
        app.waitForText("Register")
        Firebase.auth.createUserWithEmailAndPassword("alice@demo", "secret1234")
        app.clickText("Withdraw")
        app.waitForText("Withdraw List")
    }

    /** The withdraw list's unlabelled icon buttons: 0 back, 1 refresh, 2 +. */
    private fun clickButton(i: Int) = app.onAllNodes(hasClickAction())[i].performClick()

    private fun type(label: String, text: String) = app.onNodeWithText(label).performTextInput(text)

    /**
     * Task.result reads the value at once and throws if the task is not yet complete.
     */
    private fun withdrawals() = brand.collection("transaction").get().result.documents

    @Test
    fun listShowsWithdrawalsRefreshAndPlus() {
        // One fixed created time for all rows, so the expected date text can be built once.
        val at = LocalDateTime.of(2024, 3, 5, 14, 30)
        val created = Timestamp(Date.from(at.atZone(ZoneId.systemDefault()).toInstant()))
        fun tx(id: String, user: String, type: Int) = brand.collection("transaction").document(id)
            .set(mapOf("type" to type, "userId" to user, "active" to true, "created" to created, "gameAccountId" to "game01"))
        // Only t1 is alice's withdrawal (type 2). bob's t2 and alice's type-3 t3 must not be
        // listed.
        tx("t1", "alice", 2)
        tx("t2", "bob", 2)
        tx("t3", "alice", 3)
        openList()
        // The date uses the device's MEDIUM style, so the expected text follows the test's locale,
        // and it is wrapped in full-width parentheses as the row shows it.
        val date = "（" + at.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)) + "）"
        app.waitForText(date)
        // Exactly three texts: the row's game label, its date, then the title.
        assertEquals(listOf("Game A - a01", date, "Withdraw List"), app.texts())

        // Index 1 (refresh) must keep the row. Index 2 (+) opens the form, recognised by its
        // account-name field.
        clickButton(1)
        app.waitForText(date)
        clickButton(2)
        app.waitForText("Your Bank Account Name")
    }

    @Test
    fun goodWithdrawalIsWrittenListedAndPrefilled() {
        openList()
        clickButton(2)
        app.clickText("Select ...")
        app.clickText("Game A - a01")
        // Maybank, the first bank, is already selected, so clicking it opens the bank menu and
        // CIMB replaces it.
        app.clickText("Maybank")
        app.clickText("CIMB")
        type("Your Bank Account Name", "Alice Tan")
        type("Your Bank Account Number", "1234567890")
        type("Amount", "50")
        app.clickText("Withdraw")
        // Back on the list: the new row (game, date) under the title.
        app.waitUntil(10_000) { app.texts().let { it.size == 3 && it[0] == "Game A - a01" && it[2] == "Withdraw List" } }
        // The toast must read Successful after the write.
        assertEquals("Successful", ShadowToast.getTextOfLatestToast())
        val w = withdrawals().single().data!!
        // Type 2 with status 1 is the withdrawal. clientBankName holds the bank's name (CIMB), not
        // its id b2, and the typed 50 is stored as 50.0.
        assertEquals("2 1 alice CIMB Alice Tan 1234567890 50.0 127.0.0.1",
            listOf("type", "status", "userId", "clientBankName", "clientBankAccountName", "clientBankAccountNumber", "amount", "ipAddress").joinToString(" ") { "${w[it]}" })

        clickButton(2)
        app.waitForText("Alice Tan")
        // A second form is expected to prefill bank, name and number from the last withdrawal,
        // while the game is back at Select ....
        assertTrue(app.texts().containsAll(listOf("Select ...", "CIMB", "Alice Tan", "1234567890")))
    }

    @Test
    fun checksGiveTheirMessagesInOrder() {
        openList()
        clickButton(2)
        // Clicks Withdraw and waits for the given message, so each later check is reached only
        // after the earlier fields are filled.
        fun submitShows(message: String) {
            app.clickText("Withdraw")
            app.waitForText(message)
        }
        submitShows("Game is required")
        app.clickText("Select ...")
        app.clickText("Game A - a01")
        // The bank falls back to the first one once the banks load, so "Bank Account is required" is not reached.
        submitShows("Bank Account Name is required")
        type("Your Bank Account Name", "Alice Tan")
        submitShows("Bank Account Number is required")
        type("Your Bank Account Number", "1234567890")
        // An empty amount, 0 and abc all give the same "Amount is required" message, unlike the
        // transfer form's separate errors.
        submitShows("Amount is required")
        type("Amount", "0")
        submitShows("Amount is required")
        // The amount field now shows 0 and is found by that text to replace it.
        app.onNodeWithText("0").performTextReplacement("abc")
        submitShows("Amount is required")
        // No refused submission wrote a transaction.
        assertTrue(withdrawals().isEmpty())
    }
}

/*
 * Drives the deposit list and form against the Firestore data each test seeds under the demo
 * brand. openList writes the config and reference data, signs alice in and opens Deposit. Helpers
 * then fill the form as a user would: dropdown picks, a typed amount, and a photo fed back through
 * the shadow activity's result. The checks cover what the screen shows, the toasts, and the
 * transaction documents written.
 */
package com.bw88.wallet

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties as P
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bw88.wallet.lib.Util
import com.google.firebase.Timestamp
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The deposit list and the deposit. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1600dp")
class DepositTest {
    private val app = createAndroidComposeRule<MainActivity>()

    /**
     * Host must be the outer rule so its before() resets Firebase and the app's stores ahead of
     * the activity launch.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    private val brand = demoBrand()
    private val txs = brand.collection("transaction")

    private fun seed(name: String, id: String, data: Map<String, Any?>) = brand.collection(name).document(id).set(data)

    /**
     * Writes a transaction with defaults the list accepts: active, type 1, alice's, status 1,
     * game01 and bank b1. [more] is added last, so its keys win; for example, status 2 shows as
     * Successful and 3 as Rejected. created is [secs] whole seconds and sets the list order.
     */
    private fun tx(id: String, secs: Long, amount: Double, more: Map<String, Any?> = mapOf(), user: String = "alice", type: Int = 1) =
        txs.document(id).set(mapOf("type" to type, "userId" to user, "active" to true, "created" to Timestamp(secs, 0),
            "amount" to amount, "status" to 1, "gameAccountId" to "game01", "bankAccountId" to "b1") + more)

    /** Brand data with [android] config, alice signed in, Home > Deposit. */
    private fun openList(android: Map<String, Any>) {
        brand.set(mapOf("config" to mapOf("android" to android)))
        // With alice's credential below, the game shows as its name plus her username, "Game A -
        // al01".
        seed("game_account", "game01", mapOf("name" to "Game A", "active" to true, "orderIndex" to 1))
        seed("game_account_credential", "c1", mapOf("userId" to "alice", "game01" to mapOf("u" to "al01", "p" to "x")))
        seed("bank_account", "b1", mapOf("bankName" to "Bank X", "accountNumber" to "123", "accountName" to "Al", "active" to true))
        seed("deposit_package", "p1", mapOf("name" to "Gold", "active" to true, "orderIndex" to 1))
        // Not awaited; waiting for Home's Play Games text covers the sign-in.
        Firebase.auth.createUserWithEmailAndPassword("alice@demo", "secret1234")
        app.waitForText("Play Games")
        app.onNodeWithText("Deposit").performClick()
    }

    // The list's "+", the account's copy button and a photo have no label.
    private fun unlabeled() = app.onNode(hasClickAction() and SemanticsMatcher("no label") { n ->
        listOf(P.Text, P.ContentDescription, P.EditableText).none { n.config.contains(it) }
    })

    /**
     * onNode needs exactly one match, so any screen this is used on must have a single unlabeled
     * clickable.
     */
    private fun clickUnlabeled() = unlabeled().performClick()

    private fun pick(field: String, option: String) {
        // The substring match lets "Game A" select "Game A - al01", but the option text must still
        // match only one node.
        app.onNodeWithText(field).performClick()
        app.onNodeWithText(option, substring = true).performClick()
    }

    private fun addPhoto(button: String = "Import Photos") {
        val file = File(app.activity.cacheDir, "slip.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        app.onNodeWithContentDescription(button).performClick()
        // Answers the picker or camera request the click just started with RESULT_OK and the
        // file's Uri, as the system would.
        val activity = shadowOf(app.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * The message must show on screen and must also be the latest toast.
     */
    private fun submitSays(message: String) {
        app.onNodeWithText("Submit").performClick()
        app.waitForText(message)
        assertEquals(message, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun listShowsDepositsNewestFirstAndRefreshes() {
        // t3 is bob's and t4 is type 2, so neither may appear in alice's list.
        tx("t1", 1_700_000_000, 10.0, mapOf("status" to 2, "adminRemark" to "Paid"))
        tx("t2", 1_700_100_000, 12.5, mapOf("status" to 3, "adminRemark" to "Bad slip", "depositPackageId" to "p1"))
        tx("t3", 1_700_200_000, 99.0, user = "bob")
        tx("t4", 1_700_200_000, 77.0, type = 2)
        openList(mapOf())
        listOf("10.00", "12.50", "Game A - al01", "Bank X", "Gold").forEach { app.waitForText(it) }
        // Row texts in tree order are date, game, bank, package if set, amount, status and remark;
        // the index arithmetic below depends on this layout.
        val t = app.texts()
        val (newer, older) = t.indexOf("12.50") to t.indexOf("10.00")
        // 1_700_100_000 seconds falls in 2023, and t2's date sits four texts before its amount.
        assertTrue(newer < older && t[newer - 4].contains("2023"))
        assertEquals(listOf("Game A - al01", "Bank X", "Gold", "12.50", "Rejected", "Bad slip"), t.subList(newer - 3, newer + 3))
        assertEquals(listOf("Game A - al01", "Bank X", "10.00", "Successful", "Paid"), t.subList(older - 2, older + 3))
        assertFalse(t.contains("99.00") || t.contains("77.00"))

        // Written after the list loaded, so 5.00 appears only if Refresh reloads.
        tx("t5", 1_700_300_000, 5.0)
        app.onNodeWithContentDescription("Refresh").performClick()
        app.waitForText("5.00")
        clickUnlabeled()
        app.waitForText("Submit")
    }

    @Test
    fun goodDepositIsWrittenAndListed() {
        openList(mapOf("enableDepositPackage" to true, "depositMessage" to "Pay within 1 hour"))
        clickUnlabeled()
        app.waitForText("Pay within 1 hour")
        pick("Game", "Game A - al01")
        pick("Bank Account", "Bank X: 123")
        pick("Deposit Package", "Gold")
        app.onNodeWithText("Amount").performTextInput("12.5")
        addPhoto()
        app.waitUntil(10_000) { Util.publicIpFlow.value != null }
        app.onNodeWithText("Submit").performClick()
        listOf("Pending", "Game A - al01", "Bank X", "Gold", "12.50").forEach { app.waitForText(it) }
        assertEquals("Successful", ShadowToast.getTextOfLatestToast())

        // Firestore reads whole numbers back as Long, hence 1L for type and status.
        val doc = txs.get().result.documents.single().data!!
        assertEquals(listOf(1L, 1L, "alice", 12.5, "127.0.0.1", "p1", "game01", "b1"),
            listOf("type", "status", "userId", "amount", "ipAddress", "depositPackageId", "gameAccountId", "bankAccountId").map { doc[it] })
        assertTrue(doc["created"] is Timestamp)
        // The stored image url must lead to the three bytes addPhoto wrote.
        val url = ((doc["images"] as List<*>).single() as Map<*, *>)["url"].toString()
        assertEquals(3L, File(Uri.parse(url).path!!).length())
    }

    @Test
    fun formChecksInOrder() {
        openList(mapOf("enableDepositPackage" to true))
        clickUnlabeled()
        // Each submit names only the first failing check, in this order: Game, Bank Account,
        // Deposit Package, Amount, then photo.
        submitSays("Game is required")
        pick("Game", "Game A")
        submitSays("Bank Account is required")
        pick("Bank Account", "Bank X")
        submitSays("Deposit Package is required")
        pick("Deposit Package", "Gold")
        submitSays("Amount is required")
        // Non-numeric text passes the emptiness check, so the photo is named next.
        app.onNodeWithText("Amount").performTextInput("abc")
        submitSays("Photo/Image is required")
        addPhoto("Take Photos")
        unlabeled().performSemanticsAction(SemanticsActions.OnLongClick)
        app.waitForText("Remove")
        app.onNodeWithText("Remove").performClick()
        submitSays("Photo/Image is required")
        addPhoto()
        // Once a photo is present, "abc" fails as Amount, and below so does 0.
        submitSays("Amount is required")
        app.onNodeWithText("abc").performTextReplacement("0")
        submitSays("Amount is required")
        assertTrue(txs.get().result.isEmpty)
    }

    @Test
    fun paymentAccountsReplaceBankAccounts() {
        tx("t1", 1_700_000_000, 10.0, mapOf("bankAccountId" to "pa1"))
        // The Payment field replaces Bank Account, and 200 message lines make the list long enough
        // to scroll the account item out of view.
        openList(mapOf("enablePaymentAccount" to true, "depositMessage" to "Pay within 1 hour\n".repeat(200)))
        app.waitForText("10.00")
        clickUnlabeled()
        app.waitForText("Payment")
        pick("Game", "Game A")
        submitSays("Payment is required")
        // Added once the form shows, so the account starts at "Select ...".
        seed("payment_account", "pa1", mapOf("name" to "Pay A", "account" to "ACC-001", "type" to "QR", "active" to true,
            "orderIndex" to 1, "blobUrl" to Host.ipEchoUrl))
        pick("Payment", "[QR] Pay A")
        app.waitForText("ACC-001")
        clickUnlabeled()
        assertEquals("ACC-001", app.activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("Account copied", ShadowToast.getTextOfLatestToast())

        // Save writes to public Downloads, so the permission is granted first.
        shadowOf(app.activity.application).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.onNodeWithText("Save").performClick()
        app.waitUntil(10_000) { app.waitForIdle(); ShadowToast.getTextOfLatestToast() == "QR Code saved" }
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertTrue(downloads.list()!!.any { it.startsWith("Wallet_Pay_A_") })
        // Scrolled out under the long message and back, the item offers Save again and saves nothing more on its own.
        val list = app.onNode(hasScrollToIndexAction())
        list.performScrollToIndex(7)
        list.performScrollToIndex(0)
        app.waitForText("Save")
        // Scrolling recomposes the item, and that must not save a second file.
        assertEquals(1, downloads.list()!!.count { it.startsWith("Wallet_Pay_A_") })

        // Back on the list, t1's pa1 now resolves to "[QR] Pay A".
        app.onNodeWithContentDescription("Back").performClick()
        app.waitForText("[QR] Pay A")
    }
}


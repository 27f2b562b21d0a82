/*
 * Reads the lib layer against documents seeded under brand/demo and checks what comes out. Each
 * DbRepo test seeds with put and then takes one value from a flow with firstValue, which keeps
 * pumping the main looper until that value or an error arrives. The other tests cover the
 * public-IP flow, the bankInfo DataStore across an activity recreate, and MediaFile given an empty
 * cursor. All of them run inside chain, so Host is already set up when MainActivity launches.
 */
package com.bw88.wallet

import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bw88.wallet.lib.AppSingleton.Companion.bankInfoDataStore
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.lib.MediaFile
import com.bw88.wallet.lib.Util
import com.bw88.wallet.model.dataStore.BankInfo
import com.bw88.wallet.model.dataStore.BankInfoSerializer
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor

/** The lib's rules: DbRepo's mapping over brand data, the public-IP lookup, the bankInfo store across a restart, MediaFile. */
@RunWith(AndroidJUnit4::class)
class LibTest {
    private val app = createAndroidComposeRule<MainActivity>()

    /**
     * RuleChain applies Host as the outer rule, so Host starts before the activity rule and is
     * torn down after it.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    private val db = Firebase.firestore

    /**
     * Each document goes to brand/demo/<collection>/<id> and starts with active true. A field
     * passed in fields overrides that default because mapOf keeps the last value for a repeated
     * key, which is how game04's "active" to false gives an inactive game.
     */
    private fun put(collection: String, id: String, vararg fields: Pair<String, Any?>) {
        db.collection("brand").document("demo").collection(collection).document(id).set(mapOf("active" to true, *fields))
    }

    /** The flow's first value; the stand-in's listeners run on the main looper, which waitForIdle runs. */
    private fun <T> Flow<T>.firstValue(): T {
        // A Result rather than a bare T, so that null still means "no answer yet" while a failed
        // first() is rethrown by getOrThrow instead of turning into a timeout.
        var value: Result<T>? = null
        // Unconfined collects on this thread up to the first suspension and later on whichever
        // thread resumes it, so the main looper is the only thing that has to be pumped.
        CoroutineScope(Dispatchers.Unconfined).launch { value = runCatching { first() } }
        // If neither a value nor an error arrives within 5 000 ms, waitUntil throws and the test
        // fails. Otherwise value is set, and the !! below holds.
        app.waitUntil(5_000) { app.waitForIdle(); value != null }
        return value!!.getOrThrow()
    }

    @Test
    fun gamesShowTheUsersCredentialInOrderIndexOrder() {
        // Expected for bob, who has no credential: order by orderIndex (game02 at 1, game01 at 2,
        // game03 at 3). game04 is dropped as inactive even though its 0 is the lowest index, and
        // game03, which has no name, shows NA.
        put("game_account", "game01", "name" to "Game A", "orderIndex" to 2)
        put("game_account", "game02", "name" to "Game B", "orderIndex" to 1)
        put("game_account", "game03", "orderIndex" to 3)
        put("game_account", "game04", "name" to "Off", "orderIndex" to 0, "active" to false)
        put("game_account_credential", "c1", "userId" to "alice", "game01" to mapOf("u" to "alice01"), "game02" to mapOf("u" to "alice02"))

        assertEquals(listOf("game02" to "Game B", "game01" to "Game A", "game03" to "NA"),
            DbRepo(db, "bob").fetchGames("demo").firstValue().toList())
        // alice's credential c1 appends " - " and its u value to game01 and game02. take(2) leaves
        // out game03, which c1 has no entry for.
        assertEquals(listOf("game02" to "Game B - alice02", "game01" to "Game A - alice01"),
            DbRepo(db, "alice").fetchGames("demo").firstValue().toList().take(2))
    }

    @Test
    fun accountsInBothFormats() {
        val repo = DbRepo(db, "alice")
        put("bank_account", "a1", "bankName" to "Maybank", "accountNumber" to "123", "accountName" to "Ali")
        // a2 holds only active, so its missing bankName is expected to show as NA in the short
        // form.
        put("bank_account", "a2")
        // true selects the long form: "bankName: accountNumber" with accountName on a second line.
        assertEquals("Maybank: 123\nAli", repo.fetchBankAccounts("demo", true).firstValue()["a1"])
        assertEquals(mapOf("a1" to "Maybank", "a2" to "NA"), repo.fetchBankAccounts("demo", false).firstValue())

        put("bank", "k1", "name" to "RHB", "orderIndex" to 2)
        put("bank", "k2", "name" to "CIMB", "orderIndex" to 1)
        // CIMB (orderIndex 1) is expected before RHB (orderIndex 2), whatever the document ids
        // are.
        assertEquals(listOf("CIMB", "RHB"), repo.fetchBanks("demo").firstValue().values.toList())

        put("payment_account", "p1", "name" to "TnG", "account" to "0123", "type" to "eWallet", "orderIndex" to 2)
        put("payment_account", "p2", "name" to "DuitNow", "account" to "8888", "type" to "QR", "orderIndex" to 1)
        val items = repo.fetchPaymentAccountsList("demo").firstValue()
        // With true each entry reads "[type] name", a newline, then the account. p2 comes first
        // because its orderIndex is 1.
        assertEquals(listOf("p2" to "[QR] DuitNow\n8888", "p1" to "[eWallet] TnG\n0123"),
            repo.formatPaymentAccountsToMap(items, true).toList())
        assertEquals(listOf("[QR] DuitNow", "[eWallet] TnG"), repo.formatPaymentAccountsToMap(items, false).values.toList())
        val fallback = mapOf<String?, String>(null to "Select Payment")
        // An empty list is expected to give a map equal to the fallback, with its null key kept.
        assertEquals(fallback, repo.formatPaymentAccountsToMap(emptyList(), true, fallback))
    }

    @Test
    fun publicIpIsWhatTheLookupServiceAnswers() {
        // Waits for the first non-null value. withTimeout throws after 10 000 ms, which fails the
        // test instead of letting it hang.
        assertEquals("127.0.0.1", runBlocking { withTimeout(10_000) { Util.publicIpFlow.first { it != null } } })
    }

    /** The settings store across a restart is covered by HomeTest's start message. */
    @Test
    fun bankInfoSurvivesARestart() {
        val info = BankInfo("Maybank", "Ali", "123")
        // updateData returns only after the new value is persisted, so the recreate below starts
        // from the written file.
        runBlocking { app.activity.bankInfoDataStore.updateData { info } }
        // Destroys and restarts the activity, so app.activity below refers to a new instance.
        app.activityRule.scenario.recreate()
        // What the restarted activity reads, and what a new process reads back from the file.
        val file = File(app.activity.filesDir, "datastore/bankInfo.json")
        assertEquals(listOf(info, info), runBlocking {
            // The first value comes from the DataStore the restarted activity sees. The second
            // decodes the file directly, bypassing any in-memory copy, so both must equal info.
            listOf(app.activity.bankInfoDataStore.data.first(), BankInfoSerializer.readFrom(file.inputStream()))
        })
    }

    @Test
    fun mediaFileOfAnItemThatIsGoneIsNull() {
        // The provider answers with no rows, as for a deleted item.
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(app.activity.contentResolver).setCursor(uri, object : BaseCursor() {
            // An empty cursor: with no first row there is nothing to read, so fromUri is expected
            // to give null.
            override fun moveToFirst() = false
            override fun close() {}
        })
        assertNull(MediaFile.fromUri(app.activity, uri))
    }
}

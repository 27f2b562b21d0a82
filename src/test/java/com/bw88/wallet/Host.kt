package com.bw88.wallet

import android.content.Context
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bw88.wallet.lib.AppSingleton
import com.bw88.wallet.lib.Util
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.provider.FirebaseInitProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import standin.AndroidKeyStoreStandIn
import standin.StandIns

/**
 * The host's part of a run, done before MainActivity starts: the device keystore stand-in, Firebase
 * started as Android does, by its merged manifest provider reading the app's config resources, the
 * public-IP lookup pointed at a server on this machine, and the stand-ins and the app's stores as on
 * a fresh install.
 */
class Host : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Installed before the secure preferences are opened, so they are built on it.
        AndroidKeyStoreStandIn.install()
        // Read by the app under the property Util.PUBLIC_IP_URL names, so lookups reach the local
        // echo server.
        System.setProperty(Util.PUBLIC_IP_URL, ipEchoUrl)
        StandIns.reset()
        // Drops the previous test's app, so the provider starts a new one with fresh state.
        FirebaseApp.clearInstancesForTest()
        // The authority is the package name plus ".firebaseinitprovider", as the merged manifest
        // gives it.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${context.packageName}.firebaseinitprovider")
        // Robolectric runs every test in one process: the app's per-process stores start afresh, as
        // in a new process, on this test's files. Their work runs on the caller's thread, so a screen's
        // coroutine goes on on the main thread after saving, as on a device (the compose rule's
        // dispatcher would otherwise resume it on the store's thread, where toasts fail).
        for (name in listOf("dataStore\$delegate", "bankInfoDataStore\$delegate")) {
            // "name$delegate" is the field Kotlin backs a delegated property with.
            val delegate = field(AppSingleton::class.java, name).get(null)
            (field(delegate.javaClass, "scope").get(delegate) as CoroutineScope).cancel()
            // With SupervisorJob, one failing job does not cancel the others.
            field(delegate.javaClass, "scope").set(delegate, CoroutineScope(Dispatchers.Unconfined + SupervisorJob()))
            // Cleared so the next access builds the store again.
            field(delegate.javaClass, "INSTANCE").set(delegate, null)
        }
        // Rebuilt on next use, on this test's keystore.
        field(AppSingleton::class.java, "secureSharedPreferences").set(null, null)
    }

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    companion object {
        /** Answers each request with the caller's address, as a public-IP echo service does. */
        val ipEchoUrl: String by lazy {
            // Port 0 takes a free port. Being lazy, one server serves every test in the process.
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                val body = exchange.remoteAddress.address.hostAddress.toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
            "http://127.0.0.1:${server.address.port}/"
        }
    }
}

/** The app's brand document (R.string.brand is "demo"), where the tests seed its data. */
fun demoBrand() = Firebase.firestore.collection("brand").document("demo")

/** Waits until a node shows [text] (the main looper and the stand-ins' callbacks run meanwhile). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

/** Waits for [text], then clicks the [i]th node that shows it. */
fun ComposeTestRule.clickText(text: String, i: Int = 0) {
    waitForText(text)
    onAllNodesWithText(text)[i].performClick()
    // Lets the click's effects settle before the caller goes on.
    waitForIdle()
}

/** Every text the screen shows, in tree order. */
fun SemanticsNodeInteractionsProvider.texts(): List<String> {
    val out = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        // Text fields count too, their content read before any label.
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.children.forEach { walk(it) }
    }
    // The unmerged tree keeps each text its own entry, instead of joining them under a clickable
    // parent.
    walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return out
}

/*
 * Renders the wallet home screen and, whenever the stored start message changes, fetches the brand
 * config and feeds it to a collector. The collector shares the screen's snackbar, coroutine scope,
 * live-chat and passcode states. The data store's preferences are read as Compose state, and their
 * lastStartMessage string keys the fetch effect, so a changed value saved through
 * saveLastStartMessage restarts the fetch. The top bar actions and the list content use the same
 * view model and state holders.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.lib.AppSingleton.Companion.dataStore
import com.bw88.wallet.model.Brand
import com.bw88.wallet.model.LiveChat
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

@Composable
fun HomeScreen(viewModel: HomeViewModel = viewModel(), navigate: (String, Map<String, Any>?) -> Unit, navigateFirst: () -> Unit) {
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    val lastStartMessageKey = stringPreferencesKey("lastStartMessage")
    val promptSetPasscodeKey = stringPreferencesKey("promptSetPassword")

    // Holds the whole preferences snapshot; null until the data store emits
    val lastStartMessageState: State<Preferences?> = context.dataStore.data.collectAsState(null)
    // Falls back to an empty string while the snapshot is still null or has no entry for the key,
    // so the effect first runs with that fallback.
    val lastStartMessage = lastStartMessageState.value?.get(lastStartMessageKey) ?: ""

    // These holders survive recomposition and go to both the collector and the top bar actions, so
    // a write by one is seen by the other.
    val liveChatState = remember { mutableStateOf<LiveChat?>(null) }
    val enablePasscodeState = remember { mutableStateOf(false) }
    val brand: String = stringResource(R.string.brand)
    // Keyed on the message, so a new value cancels the running collection and starts a fresh
    // fetch.
    LaunchedEffect(lastStartMessage) {
        try {
            val flow: Flow<Brand.Config?> = viewModel.fetchConfig(brand)
            val collector = HomeScreenCollector(
                navigate,
                lastStartMessage,
                snackbarHostState,
                scope,
                promptSetPasscodeKey,
                context,
                liveChatState,
                enablePasscodeState,
                lastStartMessageState,
                lastStartMessageKey
            )

            flow.collect(collector)
        } catch (e: Exception) {
            // Failures while fetching or collecting are only logged, and the screen keeps
            // rendering with its current state.
            Timber.e(e)
        }
    }
    Scaffold(topBar = {
        TopAppBar(title = {}, actions = { with(HomeScreenTopAppBarActions(liveChatState, context, viewModel, navigate, enablePasscodeState, navigateFirst)) { invoke() } })
    }, snackbarHost = { SnackbarHost(hostState = snackbarHostState) }) {
        Box(modifier = Modifier.padding(it), contentAlignment = Alignment.TopStart) {
            LazyColumn(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                // The content object is called with the LazyColumn's scope to emit the list items.
                HomeScreenLazyListContent(viewModel, navigate)(this)
            }
        }
    }
}

internal suspend fun saveLastStartMessage(
    context: Context, lastStartMessageKey: Preferences.Key<String>,lastStartMessage: String
) {
    // The data store emits a new snapshot after this edit, which updates lastStartMessage in
    // HomeScreen.
    context.dataStore.edit {
        it[lastStartMessageKey] = lastStartMessage
        Timber.d("save=" + lastStartMessage)
    }
}

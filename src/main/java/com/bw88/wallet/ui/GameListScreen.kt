/*
 * Shows the app's game list inside a scaffold with a back button in the top bar and a floating
 * action button. The brand string from resources is passed to two view-model flows: one for game
 * account credentials, starting as an empty map, and one for a game resource, starting in loading
 * state. The resource status chooses between an error text, a loading text, or a lazy column whose
 * items come from GameListScreenLazyColumnContent, which also receives the credentials, context,
 * URI handler and clipboard.
 */
package com.bw88.wallet.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.lib.Resource
import timber.log.Timber

@Composable
fun GameListScreen(model: GameListViewModel = viewModel(), navigate: (String, Map<String, Any?>?) -> Unit, onBack: (Map<String, Any?>?) -> Unit) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val uriHandler = LocalUriHandler.current

    val brand = context.getString(R.string.brand)
    // Until the flow emits, the credentials are an empty map, so the list is first built with no
    // credential options.
    val gameAccountCredentials by model.fetchGameAccountCredentials(brand)
        .collectAsState(initial = mapOf())

    // Starting in loading state means the first frame shows the loading text rather than an empty
    // list.
    val gameRes by model.fetchGames(brand)
        .collectAsState(initial = Resource.loading(data = null))
    // Null data becomes an empty list, so the content builder always receives a list.
    val games = gameRes.data ?: listOf()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { TopBarTitle() },
                navigationIcon = {
                    IconButton(onClick = remember(onBack) { BackAction(onBack) }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = remember(navigate) { GameListScreenNavigateTransfer(navigate) }) {
                FabIcon()
            }
        },
        content = { padding ->
            Box(modifier = Modifier.padding(padding)) {
                // Only ERROR and LOADING are handled explicitly; every other status goes to the
                // list branch.
                when (gameRes.status) {
                    Resource.Status.ERROR -> Text(text = "Error: ${gameRes.message}")
                    Resource.Status.LOADING -> Text(text = "Loading ....")
                    else -> {
                        // Only the credential keys are logged, not their values.
                        Timber.d("gameAccountCredentialsOptions=${gameAccountCredentials.keys}")
                        LazyColumn(
                            modifier = Modifier.padding(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The call's result is invoked with the LazyColumn scope as its
                            // argument, which adds the items to this column.
                            GameListScreenLazyColumnContent(
                                games = games,
                                gameAccountCredentialsOptions = gameAccountCredentials,
                                context = context,
                                uriHandler = uriHandler,
                                clipboardManager = clipboard
                            )(this)
                        }
                    }
                }
            }

        }
    )
}

@Composable
private fun TopBarTitle() {
    Text(text = stringResource(R.string.playGames))
}

@Composable
private fun FabIcon() {
    Icon(imageVector = Icons.Filled.Add, contentDescription = null)
}

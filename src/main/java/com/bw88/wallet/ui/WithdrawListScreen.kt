/*
 * Shows the brand's withdraw transactions as a list, with a back button, a refresh action and a
 * button that opens the withdraw screen. The brand name from string resources keys two model
 * streams: game names and withdraw records. Each is collected into Compose state. A remembered
 * counter is passed to the withdraw fetch, so bumping it composes the screen again with a new
 * argument. The record's status picks a loading text, an error text or the list, and each row
 * looks up its game name in the shared name map.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.Screen
import com.bw88.wallet.lib.Resource
import com.bw88.wallet.lib.toLocalDateTime
import com.bw88.wallet.model.Transaction
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The navigate callback gets a route and a parameter map, and onBack is always called here with
 * null.
 */
@Composable
fun WithdrawListScreen(
    model: WithdrawListViewModel = viewModel(),
    navigate: (route: String, params: Map<String, Any>) -> Unit,
    onBack: (params: Map<String, Any>?) -> Unit
) {
    val context = LocalContext.current
    // The same brand string is passed to both the game and the withdraw fetch.
    val brand = context.getString(R.string.brand)
    // This is kept as a State and not unwrapped, so each row reads the map itself. Until games
    // arrive the map is empty, so rows show raw ids.
    val gameOptions = model.fetchGames(brand).collectAsState(emptyMap())
    // Being remembered, the counter survives recomposition, and its value, such as 0 and then 1
    // after one tap, is passed to fetchWithdraws as the second argument.
    val refreshItems = remember { mutableStateOf(0) }
    // Starting as loading with null data means the first frame shows the loading text before any
    // result comes in.
    val transactionsResource by model.fetchWithdraws(brand, refreshItems.value).collectAsState(initial = Resource.loading(null))
    // Null data becomes an empty list, so a non-loading, non-error result without data draws an
    // empty list.
    val transactions = transactionsResource.data ?: emptyList()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.the_trading_list)) },
                navigationIcon = {
                    IconButton(onClick = { onBack(null) }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(
                        onClick = {
                            refreshItems.value = refreshItems.value + 1
                        }
                    ) {
                        Icon(Icons.Default.Refresh, contentDescription = null)
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { navigate(Screen.Withdraw.route, emptyMap()) }
            ) {
                Icon(Icons.Default.Add, contentDescription = null)
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier.padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Any status other than LOADING or ERROR falls to the else branch and draws the list.
            when (transactionsResource.status) {
                Resource.Status.LOADING -> {
                    Text(stringResource(R.string.loading))
                }
                Resource.Status.ERROR -> {
                    // The model's message is put into the text as it is.
                    Text("Error: ${transactionsResource.message}")
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.padding(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each transaction gets one row and shares the same game-name State.
                        items(transactions) { transaction ->
                            WithdrawItemContent(transaction, gameOptions)
                        }
                    }
                }
            }
        }
    }
}

/**
 * One row of the withdraw list: the game's name and the date.
 */
@Composable
fun WithdrawItemContent(transaction: Transaction, gameOptions: State<Map<String?, String>>) {
    val gameAccountId = transaction.gameAccountId ?: ""
    // A null id becomes "", which is looked up like any other key.
    val game = gameOptions.value[gameAccountId]
    // The name and the date in parentheses sit side by side in a full-width row. The date uses the
    // locale's medium date-time style.
    Row(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // This shows the game's display name when the id is known,
        // otherwise the id itself, which may be blank.
        Text(game ?: gameAccountId)
        // A missing created time shows as "-".
        Text(
            "（${transaction.created?.toLocalDateTime()?.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)) ?: "-"}）",
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

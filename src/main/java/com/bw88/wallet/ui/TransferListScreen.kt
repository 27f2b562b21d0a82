/*
 * Renders a brand's list of game-account transfers as a Compose screen. The brand string from
 * resources is passed to two view-model flows: one maps game account ids to display names, and the
 * other yields a Resource of transactions. The transactions call also takes a local refresh
 * counter. The top bar either goes back or bumps that counter, and the floating button opens the
 * transfer form route. The body switches on the resource status to show transfer cards, an error
 * message or a loading text.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
 * navigate receives a route and optional arguments, and onBack receives optional result data. This
 * screen always passes null for both.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransferListScreen(
    model: TransferListViewModel = viewModel(),
    navigate: (String, Map<String, Any>?) -> Unit,
    onBack: (data: Map<String, Any>?) -> Unit
) {
    val context = LocalContext.current
    val brand = context.getString(R.string.brand)

    // The map starts empty, so every account name falls back to "NA" until the flow emits.
    val gameOptions by model.fetchGames(brand).collectAsState(initial = emptyMap())

    // The counter is read only as an argument to fetchTransfers. Changing it recomposes the
    // screen, which calls fetchTransfers again with the new value.
    var refreshItems by remember {
        mutableStateOf(0)
    }

    // The initial loading state with null data makes the first frame show the loading text rather
    // than an empty list.
    val resource by model.fetchTransfers(
        brand,
        refreshItems
    ).collectAsState(initial = Resource.loading(null))


    // Null data becomes an empty list, although the list is only read in the SUCCESS branch.
    val list = resource.data ?: listOf()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.transfer_list)) },
                navigationIcon = {
                    IconButton(
                        onClick = { onBack(null) },
                    ) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = stringResource(R.string.back),
                        )
                    }
                },
                actions = {
                    IconButton(onClick = { refreshItems++ }) {
                        // The action button around this icon increments refreshItems, for example
                        // from 0 to 1, which triggers the refetch described above.
                        Icon(
                            Icons.Default.Refresh,
                            contentDescription = "Refresh"
                        )
                    }
                })
        },
        floatingActionButton = {
            FloatingActionButton(onClick = {
                navigate(Screen.Transfer.route, null)
            }) {
                // The Add button navigates to the transfer form with no arguments.
                Icon(Icons.Default.Add, contentDescription = "Add")
            }
        }
    ) { innerPadding ->

        Box(
            modifier = Modifier.padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // The three branches cover each status, and only SUCCESS renders transaction rows.
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    LazyColumn(
                        modifier = Modifier.padding(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Rows are addressed by index into the list captured for this composition.
                        items(list.size) { index ->
                            val transaction = list[index]
                            Card(
                                modifier = Modifier.fillParentMaxWidth(1f)
                            ) {
                                Box(
                                    modifier = Modifier.padding(8.dp),
                                ) {
                                    Column(
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // The formatter is built for each row and formats with the
                                        // localized medium date-time style.
                                        val formatter =
                                            DateTimeFormatter.ofLocalizedDateTime(
                                                FormatStyle.MEDIUM
                                            )
                                        // A missing creation time, or one that fails to convert,
                                        // is shown as "NA".
                                        val created =
                                            transaction.created?.toLocalDateTime()
                                                ?.format(formatter)
                                                ?: "NA"
                                        Text(
                                            created,
                                            style = MaterialTheme.typography.titleSmall
                                        )

                                        // Both account ids are looked up in the names map, and an
                                        // id not present in the map shows as "NA" on that side of
                                        // the arrow.
                                        val from =
                                            gameOptions[transaction.gameAccountId] ?: "NA"
                                        val to =
                                            gameOptions[transaction.transferGameAccountId]
                                                ?: "NA"

                                        Text(
                                            "$from => $to",
                                            style = MaterialTheme.typography.bodySmall
                                        )
                                        // The amount is rounded to two decimals with the default
                                        // locale, so 12.5 is shown as "12.50" or "12,50" depending
                                        // on the locale's decimal separator.
                                        Text(String.format("%.2f", transaction.amount), style = MaterialTheme.typography.bodySmall)

                                        // Any status other than APPROVED or REJECTED, including
                                        // unknown ones, keeps the gray "Pending" label.
                                        var statusText = "Pending"
                                        var statusColor = Color.Gray
                                        if (transaction.status == Transaction.Status.APPROVED) {
                                            statusText = "Successful"
                                            statusColor = Color(0xFF04B404)
                                        } else if (transaction.status == Transaction.Status.REJECTED) {
                                            statusText = "Rejected"
                                            statusColor = Color.Red
                                        }
                                        Row(
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.Top
                                        ) {
                                            // The status label is colored by the branch chosen
                                            // above.
                                            Text(statusText, color = statusColor)
                                            // The admin remark is shown, with an 8 dp gap, only
                                            // when it is neither null nor empty.
                                            if (!transaction.adminRemark.isNullOrEmpty()) {
                                                Spacer(Modifier.width(8.dp))
                                                Text(transaction.adminRemark ?: "")
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }

                Resource.Status.ERROR -> {
                    // The error branch shows the resource's message and no rows.
                    Text("Error: ${resource.message}")
                }

                Resource.Status.LOADING -> {
                    // The loading branch shows the localized loading string until the resource
                    // moves to another status.
                    Text(stringResource(R.string.loading))
                }
            }
        }

    }
}

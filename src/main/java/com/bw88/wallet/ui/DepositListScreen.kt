/*
 * Renders a list of deposit transactions for the app's brand, fetched through
 * DepositListViewModel, with a back button, a refresh button and a button that opens the deposit
 * form. The brand string from resources keys every fetch. Configuration, game names, bank or
 * payment accounts and deposit packages arrive as flows collected into state; each starts empty or
 * null and serves as an id-to-label lookup for every transaction card. A counter bumped by the
 * refresh button is passed to the deposit fetch so that it runs again. The list's Resource status
 * chooses between an error text, a loading text and the cards.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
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
 * The model defaults to the screen's scoped view model. Navigation is handed back to the caller:
 * the add button calls navigate with the deposit route and no arguments, and the back arrow calls
 * onBack with null.
 */
@Composable
fun DepositListScreen(
    model: DepositListViewModel = viewModel(),
    navigate: (String, Map<String, Any>?) -> Unit,
    onBack: (Map<String, Any>?) -> Unit,
) {
    // Every fetch below is called with this brand, so all lookups and the deposit list come from
    // the same brand.
    val brand = LocalContext.current.getString(R.string.brand)
    // Config is null until its flow emits, so the flag below is false at first and bank accounts
    // are used for lookups until config arrives.
    val config by model.fetchConfig(brand)
        .collectAsState(initial = null)
    val games by model.fetchGames(brand)
        .collectAsState(initial = emptyMap())
    val enablePaymentAccount = config?.android?.enablePaymentAccount ?: false
    val bankAccounts by model.fetchBankAccounts(brand).collectAsState(initial = emptyMap())
    val paymentAccounts by model.fetchPaymentAccountsList(brand)
        .collectAsState(initial = listOf())
    // This runs on every recomposition, so the map follows the latest collected payment account
    // list, which is empty at first.
    val paymentAccountFormat = model.formatPaymentAccountsToMap(paymentAccounts)
    val packages by model.fetchDepositPackages(brand).collectAsState(initial = emptyMap())
    // Picks the label source for bankAccountId. For example, when
    // config.android.enablePaymentAccount is true, a card's account line is looked up in the
    // formatted payment accounts, and otherwise in bankAccounts.
    val resolvedBankAccounts = if (enablePaymentAccount) paymentAccountFormat else bankAccounts
    // Incremented by the refresh action to re-fetch the deposit list
    var refreshItems by remember { mutableStateOf(0) }
    // The refresh counter is passed in so that a tap calls the fetch with a new value. Before the
    // first emission the state is loading with no data, which shows the loading text.
    val listResource by model.fetchDeposits(brand, refreshItems).collectAsState(
        initial = Resource.loading(null)
    )
    // Null data, such as the initial loading state, becomes an empty list.
    val items = listResource.data ?: listOf()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = { onBack(null) }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
                actions = {
                    IconButton(onClick = { refreshItems++ }) {
                        Icon(Icons.Default.Refresh, contentDescription = stringResource(R.string.refresh))
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { navigate(Screen.Deposit.route, null) },
                content = {
                    Icon(Icons.Default.Add, contentDescription = null)
                })
        }
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            // Only ERROR and LOADING get their own text. Any other status shows the list, which is
            // empty if data was null.
            when (listResource.status) {
                Resource.Status.ERROR -> {
                    Text(text = "Error: ${listResource.message}")
                }

                Resource.Status.LOADING -> {
                    Text(text = stringResource(R.string.loading))
                }

                else -> {
                    // Each card is one transaction; every label that cannot be resolved falls back
                    // to "NA".
                    LazyColumn(
                        modifier = Modifier.padding(all = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        items(items) { tx ->
                            Card(
                                modifier = Modifier.fillParentMaxWidth()
                            ) {
                                Box(modifier = Modifier.padding(8.dp)) {
                                    Column {
                                        // Medium localized style follows the device locale, so the
                                        // date's order and wording change with it.
                                        val dateFormatter =
                                            DateTimeFormatter.ofLocalizedDateTime(
                                                FormatStyle.MEDIUM
                                            )
                                        // A missing created value, or a conversion that yields
                                        // null, shows "NA" in place of a date.
                                        Text(
                                            text = tx.created?.toLocalDateTime()
                                                ?.format(dateFormatter) ?: "NA",
                                            style = MaterialTheme.typography.titleSmall
                                        )
                                        // The game name is looked up by gameAccountId; until the
                                        // games map loads, this shows "NA".
                                        Text(
                                            text = games[tx.gameAccountId] ?: "NA",
                                            style = MaterialTheme.typography.bodySmall,
                                        )
                                        Text(
                                            text = resolvedBankAccounts[tx.bankAccountId] ?: "NA",
                                            style = MaterialTheme.typography.bodySmall,
                                        )
                                        // The package line only appears when the transaction has a
                                        // package id. An id with no entry in packages still shows
                                        // "NA".
                                        if (!tx.depositPackageId.isNullOrEmpty()) {
                                            Text(
                                                text = packages[tx.depositPackageId] ?: "NA",
                                                style = MaterialTheme.typography.bodySmall,
                                            )
                                        }
                                        // The amount always has two decimals, so 12.5 shows as
                                        // 12.50, using the default locale's decimal separator.
                                        Text(
                                            text = String.format("%.2f", tx.amount),
                                            style = MaterialTheme.typography.bodySmall,
                                        )
                                        // Status codes: 2 = successful, 3 = rejected, anything else is pending
                                        val (status, color) = when (tx.status) {
                                            // APPROVED maps to green and REJECTED to red. Any
                                            // other value, including null, falls through to
                                            // "Pending" in gray. The pair is destructured into the
                                            // text and its colour.
                                            Transaction.Status.APPROVED -> ("Successful" to Color(0xFF04B404))
                                            Transaction.Status.REJECTED -> ("Rejected" to Color.Red)
                                            else -> ("Pending" to Color.Gray)
                                        }
                                        // Top alignment keeps the status label level with the
                                        // first line of a remark that wraps.
                                        Row(
                                            verticalAlignment = Alignment.Top
                                        ) {
                                            Text(
                                                text = status,
                                                color = color,
                                            )
                                            // The spacer and remark are added only for a non-empty
                                            // remark, so a bare status has no trailing gap.
                                            if (!tx.adminRemark.isNullOrEmpty()) {
                                                Spacer(modifier = Modifier.width(8.dp))
                                                // The check above already excludes null, so the
                                                // empty fallback never shows here.
                                                Text(text = tx.adminRemark ?: "")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Builds a portrait-locked withdrawal form from three sources: game and bank option lists from the
 * view model, stored bank details from a DataStore, and the public IP flow. It seeds the form's
 * state holders from these and passes them to WithdrawLazyContent inside a LazyColumn, with a busy
 * dialog drawn over it. saveBankInfo writes to the same DataStore that fills the form, so the bank
 * fields are re-seeded after a save.
 */
package com.bw88.wallet.ui

import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.lib.AppSingleton.Companion.bankInfoDataStore
import com.bw88.wallet.lib.Util

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WithdrawScreen(viewModel: WithdrawViewModel = viewModel(), onBack: (Map<String, Any>?) -> Unit) {
    LockScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

    // showBusy and error are passed to WithdrawLazyContent as MutableState objects so it can set
    // them. showBusy also drives the dialog below.
    val showBusy  = remember { mutableStateOf(false) }

    val error = remember { mutableStateOf("") }

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    val brand = context.getString(R.string.brand)

    // Kept as a State rather than a delegate so it can be passed along. It holds null until the
    // flow emits.
    val ip = Util.publicIpFlow.collectAsState(initial = null)

    // This is null until the DataStore's first emission. The remember keys below first see null
    // and are re-keyed when the stored record arrives.
    val bankInfo by context.bankInfoDataStore.data.collectAsState(initial = null)

    // Each list starts as a single placeholder entry with a null key, so entries.first() has an
    // entry on the first composition.
    val gameOptions by viewModel.fetchGames(brand).collectAsState(initial = mapOf<String?, String>(null to "Select ..."))
    val bankOptions by viewModel.fetchBanks(brand).collectAsState(initial = mapOf<String?, String>(null to "Select ..."))

    // This is unkeyed, so it keeps the entry taken on the first composition (the placeholder)
    // until it is changed through this state.
    val gameSelectedOption = remember { mutableStateOf(gameOptions.entries.first()) }

    // Re-created whenever the stored bank name or the option list changes, so any manual choice is
    // replaced then. It prefers the entry of the stored bank name and falls back to the first entry.
    val bankSelectedOption = remember(bankInfo?.name, bankOptions) { mutableStateOf(bankOptions.entries.firstOrNull { it.value == bankInfo?.name } ?: bankOptions.entries.first())}

    // These are keyed on the stored values. A stored null gives "", and when a record with account
    // name "A" loads, the state is re-created holding "A", replacing any typed text.
    val bankAccountName = remember(bankInfo?.accountName) { mutableStateOf(bankInfo?.accountName ?: "") }
    val bankAccountNumber = remember(bankInfo?.accountNumber) { mutableStateOf(bankInfo?.accountNumber ?: "") }

    val amountString = remember { mutableStateOf("") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    BackBtn {
                        // Back reports an empty map, not null.
                        onBack(mapOf())
                    }
                },
                actions = {},
            )
        },
        content = { innerPadding ->
            Box(modifier = Modifier.padding(innerPadding), contentAlignment = Alignment.TopStart) {
                LazyColumn(modifier = Modifier
                    .padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {

                    // WithdrawLazyContent returns a LazyListScope lambda; calling it with this
                    // adds its items to this column.
                    WithdrawLazyContent(gameOptions, gameSelectedOption, bankOptions, bankSelectedOption,
                        bankAccountName, bankAccountNumber, amountString, brand, error, showBusy,
                        coroutineScope, viewModel, onBack, context, ip)(this)

                }
                if (showBusy.value) {
                    BusyDialog(stringResource(R.string.loading))
                }
            }
        }
    )
}

// Save data function
suspend fun saveBankInfo(context: Context, name: String, accName: String, accNumber: String) {
    // updateData writes the copied record with the other fields unchanged. Collectors such as
    // bankInfo then receive the new values.
    val bankInfoStore = context.bankInfoDataStore
    bankInfoStore.updateData { preferences ->
        preferences.copy(name = name, accountName = accName, accountNumber = accNumber)
    }
}

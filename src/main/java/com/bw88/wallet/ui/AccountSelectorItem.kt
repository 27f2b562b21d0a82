/*
 * Renders one lazy-list item as a read-only dropdown for picking an account. The options come from
 * the fixed payment map or the observed bank map, depending on enablePaymentAccount. The picked
 * entry goes into the caller-owned accountSelectedOption, which is also what the field shows.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bw88.wallet.R

/**
 * Map values are the labels shown. accountSelectedOption holds a whole entry, so the key travels
 * with the label the user picked.
 */
internal class AccountSelectorItem(
    private val enablePaymentAccount: Boolean,
    private val paymentAccountOptions: Map<String?, String>,
    private val bankAccountOptions: State<Map<String?, String>>,
    private val accountSelectedOption: MutableState<Map.Entry<String?, String>>,
) : @Composable (LazyItemScope) -> Unit {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
        // Reading bankAccountOptions.value here subscribes this item, so the menu rebuilds when
        // the bank map changes.
        val options = if (enablePaymentAccount) paymentAccountOptions else bankAccountOptions.value
        val title = stringResource(
            if (enablePaymentAccount) R.string.payment else R.string.bankAccount
        )
        // Remembered so the open flag survives recomposition; it starts closed.
        val expanded = remember { mutableStateOf(false) }
        ExposedDropdownMenuBox(
            expanded = expanded.value,
            onExpandedChange = { expanded.value = !expanded.value },
        ) {
            TextField(
                value = accountSelectedOption.value.value,
                onValueChange = {},
                modifier = Modifier.menuAnchor(),
                readOnly = true,
                label = { Text(title) },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(
                        expanded = expanded.value,
                    )
                },
                colors = ExposedDropdownMenuDefaults.textFieldColors(),
            )
            ExposedDropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false },
            ) {
                options.forEach { account ->
                    DropdownMenuItem(
                        text = { Text(text = account.value) },
                        onClick = {
                            accountSelectedOption.value = account
                            expanded.value = false
                        },
                        contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                    )
                }
            }
        }
    }
}

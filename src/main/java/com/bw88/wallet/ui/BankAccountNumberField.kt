/*
 * Renders the bank account number input as a lazy-list item whose text lives in the
 * bankAccountNumber state. That state is one of the values submit collects. The field, like the
 * amount and name fields, starts submit from the keyboard's Done action with every form state
 * holder. Changes made here are visible to submit because all of them share the same MutableState
 * objects.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.bw88.wallet.ComposableSingletons
import com.bw88.wallet.ui.WithdrawLazyContent.Companion.submit
import kotlinx.coroutines.CoroutineScope

/**
 * Like the other fields, it takes its own state as the first constructor argument and the rest of
 * the form after it. That order is not submit's order, so each value must be placed by name when
 * it is forwarded.
 */
internal class BankAccountNumberField(
    private val bankAccountNumber: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val error: MutableState<String>,
    private val gameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val context: Context,
    private val bankSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val bankAccountName: MutableState<String>,
    private val amountString: MutableState<String>,
    private val viewModel: WithdrawViewModel,
    private val brand: String,
    private val onBack: (Map<String, Any>?) -> Unit,
    private val showBusy: MutableState<Boolean>,
    private val ipAddress: State<String?>,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The keyboard here is the text type with sentence capitalisation, not a numeric pad, so any
     * characters typed are stored unchanged in bankAccountNumber. onDone passes that state in
     * submit's seventh position.
     */
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ): Unit = OutlinedTextField(
        value = bankAccountNumber.value,
        onValueChange = { bankAccountNumber.value = it },
        label = ComposableSingletons.WithdrawScreenKt.bankAccountNumberLabel,
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences, keyboardType = KeyboardType.Text),
        keyboardActions = KeyboardActions(onDone = {
            submit(
                coroutineScope,
                error,
                gameSelectedOption,
                context,
                bankSelectedOption,
                bankAccountName,
                bankAccountNumber,
                amountString,
                viewModel,
                brand,
                onBack,
                showBusy,
                ipAddress
            )
        })
    )
}

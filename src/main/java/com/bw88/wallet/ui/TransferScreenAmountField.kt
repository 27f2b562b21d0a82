/*
 * Renders the transfer amount as an outlined text field bound to shared mutable state, and runs
 * the same submit call as the submit button when the keyboard's Done action fires. Every edit
 * writes the typed text into amountString, so submit reads whatever is currently in the field; the
 * remaining constructor values are only forwarded to submit.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import kotlinx.coroutines.CoroutineScope

/** Amount text field whose Done action triggers submit. */
internal class TransferScreenAmountField(

    private val amountString: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val error: MutableState<String>,
    private val gameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val context: Context,
    private val transferGameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val viewModel: TransferViewModel,
    private val brand: String,
    private val onBack: (Map<String, Any>?) -> Unit,
    private val showBusy: MutableState<Boolean>,
    private val ipAddress: State<String?>,

) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading amountString.value here subscribes this composable to that state, so each write
        // from onValueChange recomposes the field with the new text.
        val value = amountString.value
        // The Decimal keyboard type only chooses the on-screen keyboard and does not filter input,
        // so any typed or pasted string, including an empty one, is stored unchanged.
        val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Done)
        val keyboardActions = KeyboardActions(onDone = { TransferLazyColumnContent.submit(coroutineScope, error, gameSelectedOption, context, transferGameSelectedOption, amountString, viewModel, brand, onBack, showBusy, ipAddress) })
        // Keyed on amountString, so the same lambda is reused across recompositions while the same
        // state object is passed in.
        val onValueChange = remember(amountString) { { text: String -> amountString.value = text } }
        OutlinedTextField(value = value, onValueChange = onValueChange, label = { Text(text = "Amount") }, keyboardOptions = keyboardOptions, keyboardActions = keyboardActions)
    }
}

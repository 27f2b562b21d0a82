/*
 * Text field for the deposit amount whose keyboard "Done" action starts the deposit submission.
 * The item holds fifteen shared references: the amount text, the selected options, the error and
 * busy flags, the view model and callbacks. It hands all of them to SubmitDepositAction, so a
 * keyboard submit works on the same state as the submit button.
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
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.bw88.wallet.model.Brand
import java.io.File
import kotlinx.coroutines.CoroutineScope

// Lazy-list item with the deposit amount field; "Done" on the keyboard submits the deposit.
internal class DepositAmountFieldItem(
    private val amountString: MutableState<String>,
    private val enablePaymentAccount: Boolean,
    private val images: SnapshotStateList<File>,
    private val coroutineScope: CoroutineScope,
    private val error: MutableState<String>,
    private val gameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val context: Context,
    private val accountSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val config: State<Brand.Config?>,
    private val depositPackageSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val viewModel: DepositViewModel,
    private val brand: String,
    private val onBack: (Map<String, Any?>?) -> Unit,
    private val showBusy: MutableState<Boolean>,
    private val ipAddress: State<String?>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading the state here makes the item recompose whenever the amount text changes.
        val amount = amountString.value
        // Every edit is stored as typed, because the decimal keyboard only picks which keys are
        // shown. A new SubmitDepositAction is built and run on each "Done" press, and it reads the
        // states it is given when submit runs.
        OutlinedTextField(value = amount, onValueChange = { amountString.value = it }, label = { Text("Amount") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Done), keyboardActions = KeyboardActions(onDone = { SubmitDepositAction(enablePaymentAccount, images, coroutineScope, error, gameSelectedOption, context, accountSelectedOption, config, depositPackageSelectedOption, amountString, viewModel, brand, onBack, showBusy, ipAddress)() }))
    }
}

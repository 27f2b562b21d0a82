/*
 * Renders the withdrawal amount input as a lazy-list item and lets the keyboard's Done key start
 * the withdrawal. The class is itself a composable function of LazyItemScope, so an instance can
 * be passed directly to a lazy list as item content. Typed text goes into the amountString state,
 * and submit reads the whole form from the same state holders.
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.bw88.wallet.ComposableSingletons
import com.bw88.wallet.ui.WithdrawLazyContent.Companion.submit
import kotlinx.coroutines.CoroutineScope

/**
 * Holds references to the form's state holders rather than snapshots of their values, so submit
 * sees whatever the other fields have written by the time Done is pressed.
 */
internal class AmountField(
    private val amountString: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val error: MutableState<String>,
    private val gameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val context: Context,
    private val bankSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val bankAccountName: MutableState<String>,
    private val bankAccountNumber: MutableState<String>,
    private val viewModel: WithdrawViewModel,
    private val brand: String,
    private val onBack: (Map<String, Any>?) -> Unit,
    private val showBusy: MutableState<Boolean>,
    private val ipAddress: State<String?>,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Reading amountString.value here makes the field recompose whenever any writer changes that
     * state. The keyboard is decimal with a Done action, and onDone passes all thirteen values to
     * submit in submit's own parameter order.
     */
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ): Unit = OutlinedTextField(
        value = amountString.value,
        onValueChange = { amountString.value = it },
        label = ComposableSingletons.WithdrawScreenKt.amountLabel,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Decimal,
            imeAction = ImeAction.Done
        ),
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

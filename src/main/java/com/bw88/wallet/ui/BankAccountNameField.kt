/*
 * Renders the bank account holder name input as a lazy-list item, capitalising each word as it is
 * typed. Each keystroke is written into the bankAccountName state, which the other form fields and
 * submit also read. The Done keyboard action hands the complete set of form state holders to
 * WithdrawLazyContent's submit, the same call the sibling fields make.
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
 * The constructor lists this field's own state first, so the order differs from submit's
 * parameters. Arguments must be forwarded by meaning, not by position, or one form value would be
 * sent in another's slot.
 */
internal class BankAccountNameField(
    private val bankAccountName: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val error: MutableState<String>,
    private val gameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val context: Context,
    private val bankSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val bankAccountNumber: MutableState<String>,
    private val amountString: MutableState<String>,
    private val viewModel: WithdrawViewModel,
    private val brand: String,
    private val onBack: (Map<String, Any>?) -> Unit,
    private val showBusy: MutableState<Boolean>,
    private val ipAddress: State<String?>,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The field shows bankAccountName.value and overwrites it with the full new text on every
     * change. Its keyboard is plain text with word capitalisation. Its onDone handler forwards
     * bankAccountName in submit's sixth position among the thirteen arguments.
     */
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ): Unit = OutlinedTextField(
        value = bankAccountName.value,
        onValueChange = { bankAccountName.value = it },
        label = ComposableSingletons.WithdrawScreenKt.bankAccountNameLabel,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            keyboardType = KeyboardType.Text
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

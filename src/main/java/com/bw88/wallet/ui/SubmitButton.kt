/*
 * Renders the withdrawal form's submit button as a lazy-list item. On click it hands all of the
 * form's state to the companion submit function. The constructor gathers these shared holders: the
 * selected game and bank options, the account name and number, the amount text, the error message,
 * the busy flag and the IP address. It also takes the view model, brand, context, back callback
 * and coroutine scope, so submit receives everything it needs on each click.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bw88.wallet.ComposableSingletons
import com.bw88.wallet.ui.WithdrawLazyContent.Companion.submit
import kotlinx.coroutines.CoroutineScope

/**
 * These holders must be the same instances the other form items read and write, or submit would
 * see values other than the ones on screen.
 */
internal class SubmitButton(
    private val coroutineScope: CoroutineScope,
    private val error: MutableState<String>,
    private val gameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val context: Context,
    private val bankSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val bankAccountName: MutableState<String>,
    private val bankAccountNumber: MutableState<String>,
    private val amountString: MutableState<String>,
    private val viewModel: WithdrawViewModel,
    private val brand: String,
    private val onBack: (Map<String, Any>?) -> Unit,
    private val showBusy: MutableState<Boolean>,
    private val ipAddress: State<String?>
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Each click calls submit with the current state holders, not copied values, so it reads
        // whatever the form holds at that moment; the button's label comes from withdrawButtonText.
        Button( onClick = { submit(coroutineScope, error, gameSelectedOption, context, bankSelectedOption, bankAccountName, bankAccountNumber, amountString, viewModel, brand, onBack, showBusy, ipAddress) }, content = ComposableSingletons.WithdrawScreenKt.withdrawButtonText)
    }

}

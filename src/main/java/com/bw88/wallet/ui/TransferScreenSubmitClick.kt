/*
 * Wraps the submit call as a no-argument function object, so it can be handed directly to anything
 * expecting a () -> Unit, such as a button's onClick.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/** Runs the submit flow when the submit button is tapped. */
internal class TransferScreenSubmitClick(

    private val coroutineScope: CoroutineScope,
    private val error: MutableState<String>,
    private val gameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val context: Context,
    private val transferGameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val amountString: MutableState<String>,
    private val viewModel: TransferViewModel,
    private val brand: String,
    private val onBack: (Map<String, Any>?) -> Unit,
    private val showBusy: MutableState<Boolean>,
    private val ipAddress: State<String?>,

) : () -> Unit {
    /**
     * Arguments follow submit's parameter order, with amountString sixth, which differs from where
     * the amount field's constructor places it.
     */
    override fun invoke() {
        TransferLazyColumnContent.submit(coroutineScope, error, gameSelectedOption, context, transferGameSelectedOption, amountString, viewModel, brand, onBack, showBusy, ipAddress)
    }
}

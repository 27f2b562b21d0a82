/*
 * Renders a button labelled Transfer whose click handler is a TransferScreenSubmitClick built from
 * the same eleven values this class holds, so tapping it and pressing Done in the amount field
 * reach one submit call with matching arguments.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/** Primary action button that triggers submit. */
internal class TransferScreenSubmitButton(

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

) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // A new click object is built on each recomposition, but it holds the state objects
        // themselves, so their values are read at click time rather than at composition time.
        Button(onClick = TransferScreenSubmitClick(coroutineScope, error, gameSelectedOption, context, transferGameSelectedOption, amountString, viewModel, brand, onBack, showBusy, ipAddress), content = { Text(text = "Transfer") })
    }
}

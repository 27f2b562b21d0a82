/*
 * Submit button for the deposit form, taking the same fifteen references as the amount field.
 * Clicking it goes through SubmitDepositAction, just like the field's keyboard "Done". Both paths
 * therefore read and update the same error, busy flag and form state.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bw88.wallet.model.Brand
import java.io.File
import kotlinx.coroutines.CoroutineScope

// Lazy-list item with the button that submits the deposit.
internal class DepositSubmitButtonItem(
    private val enablePaymentAccount: Boolean,
    private val images: SnapshotStateList<File>,
    private val coroutineScope: CoroutineScope,
    private val error: MutableState<String>,
    private val gameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val context: Context,
    private val accountSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val config: State<Brand.Config?>,
    private val depositPackageSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val amountString: MutableState<String>,
    private val viewModel: DepositViewModel,
    private val brand: String,
    private val onBack: (Map<String, Any?>?) -> Unit,
    private val showBusy: MutableState<Boolean>,
    private val ipAddress: State<String?>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // A fresh SubmitDepositAction is built on each recomposition and used as onClick. It holds
        // State objects rather than their values, so a click sees the current amount and
        // selections.
        Button(onClick = SubmitDepositAction(enablePaymentAccount, images, coroutineScope, error, gameSelectedOption, context, accountSelectedOption, config, depositPackageSelectedOption, amountString, viewModel, brand, onBack, showBusy, ipAddress), content = { Text("Submit") })
    }
}

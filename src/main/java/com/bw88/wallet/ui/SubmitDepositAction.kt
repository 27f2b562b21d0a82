/*
 * Wraps the deposit submit call as a callback with no arguments, for use as a click or keyboard
 * action. It stores the fifteen form references and forwards them to the companion submit
 * function.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bw88.wallet.model.Brand
import com.bw88.wallet.ui.DepositScreenLazyContent.Companion.submit
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class SubmitDepositAction(private val enablePaymentAccount: Boolean, private val images: SnapshotStateList<File>, private val coroutineScope: CoroutineScope, private val error: MutableState<String>, private val gameSelectedOption: MutableState<Map.Entry<String?, String>>, private val context: Context, private val accountSelectedOption: MutableState<Map.Entry<String?, String>>, private val config: State<Brand.Config?>, private val depositPackageSelectedOption: MutableState<Map.Entry<String?, String>>, private val amountString: MutableState<String>, private val viewModel: DepositViewModel, private val brand: String, private val onBack: (Map<String, Any?>?) -> Unit, private val showBusy: MutableState<Boolean>, private val ipAddress: State<String?>) : Function0<Unit> {
    override operator fun invoke() {
        // The arguments must follow submit's parameter order. Several share a type, such as the
        // three option states, so a swap would still compile.
        submit(enablePaymentAccount, images, coroutineScope, error, gameSelectedOption, context, accountSelectedOption, config, depositPackageSelectedOption, amountString, viewModel, brand, onBack, showBusy, ipAddress)
    }
}

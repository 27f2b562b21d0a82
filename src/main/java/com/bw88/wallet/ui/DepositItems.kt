package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import com.bw88.wallet.R
import com.bw88.wallet.model.Brand
import com.bw88.wallet.model.PaymentAccount
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * The deposit form's list items, built by DepositScreenLazyContent.
 */
internal fun LazyListScope.depositItems(enablePaymentAccount: Boolean, images: SnapshotStateList<File>, gameOptions: State<Map<String?, String>>, gameSelectedOption: MutableState<Map.Entry<String?, String>>, paymentAccountOptions: Map<String?, String>, bankAccountOptions: State<Map<String?, String>>, accountSelectedOption: MutableState<Map.Entry<String?, String>>, paymentAccounts: State<List<PaymentAccount>>, clipboardManager: ClipboardManager, context: Context, coroutineScope: CoroutineScope, config: State<Brand.Config?>, depositPackageOptions: State<Map<String?, String>>, depositPackageSelectedOption: MutableState<Map.Entry<String?, String>>, amountString: MutableState<String>, error: MutableState<String>, viewModel: DepositViewModel, brand: String, onBack: (Map<String, Any?>?) -> Unit, showBusy: MutableState<Boolean>, ipAddress: State<String?>) =
    DepositScreenLazyContent(enablePaymentAccount, images, gameOptions, gameSelectedOption, paymentAccountOptions, bankAccountOptions, accountSelectedOption, paymentAccounts, clipboardManager, context, coroutineScope, config, depositPackageOptions, depositPackageSelectedOption, amountString, error, viewModel, brand, onBack, showBusy, ipAddress)(this)

/**
 * The deposit form's game dropdown: the shared GameDropdown under this form's name.
 */
@Composable
fun GameOptionsItem(gameOptions: State<Map<String?, String>>, gameSelectedOption: MutableState<Map.Entry<String?, String>>) =
    GameDropdown(gameSelectedOption.value, gameOptions.value, { gameSelectedOption.value = it }, stringResource(R.string.game))

/**
 * The deposit package dropdown, drawn by the same GameDropdown over the package map.
 */
@Composable
fun DepositPackageItem(depositPackageOptions: State<Map<String?, String>>, depositPackageSelectedOption: MutableState<Map.Entry<String?, String>>) =
    GameDropdown(depositPackageSelectedOption.value, depositPackageOptions.value, { depositPackageSelectedOption.value = it }, stringResource(R.string.depositPackage))

/**
 * The config's deposit message, shown under the form.
 */
@Composable
fun DepositMessageItem(depositMessage: String) {
    Text(depositMessage)
}

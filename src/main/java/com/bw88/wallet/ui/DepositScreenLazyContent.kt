/*
 * Builds the deposit screen as a lazy list and validates and sends a deposit.
 * DepositScreenLazyContent receives a LazyListScope and adds items in a fixed order: game picker,
 * account picker, optional payment-account details, optional deposit-package picker, amount field,
 * error text, photo rows, submit button and optional message. The same state holders are passed to
 * the items and to submit. submit checks inputs one by one and reports only the first failure
 * through error. When all checks pass, it creates a reference, uploads the photos under that
 * reference, records the deposit and sets showBusy around the work.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.ClipboardManager
import com.bw88.wallet.model.Brand
import com.bw88.wallet.model.PaymentAccount
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Implements Function1 so it can be passed where list content is expected. Optional items depend
 * on state values read at the moment it is invoked.
 */
internal class DepositScreenLazyContent(val enablePaymentAccount: Boolean, val images: SnapshotStateList<File>, val gameOptions: State<Map<String?, String>>, val gameSelectedOption: MutableState<Map.Entry<String?, String>>, val paymentAccountOptions: Map<String?, String>, val bankAccountOptions: State<Map<String?, String>>, val accountSelectedOption: MutableState<Map.Entry<String?, String>>, val paymentAccounts: State<List<PaymentAccount>>, val clipboardManager: ClipboardManager, val context: Context, val coroutineScope: CoroutineScope, val config: State<Brand.Config?>, val depositPackageOptions: State<Map<String?, String>>, val depositPackageSelectedOption: MutableState<Map.Entry<String?, String>>, val amountString: MutableState<String>, val error: MutableState<String>, val viewModel: DepositViewModel, val brand: String, val onBack: (Map<String, Any?>?) -> Unit, val showBusy: MutableState<Boolean>, val ipAddress: State<String?>) : Function1<LazyListScope, Unit> {
	override fun invoke(listScope: LazyListScope) {
		listScope.item {
			GameOptionsItem(gameOptions, gameSelectedOption)
		}
		listScope.item {
			AccountSelectorItem(enablePaymentAccount, paymentAccountOptions, bankAccountOptions, accountSelectedOption)(this)
		}
		if (enablePaymentAccount) {
			// Payment account matching the currently selected option, if any
			val account = paymentAccounts.value.firstOrNull { it.id == accountSelectedOption.value.key }
			if (account != null) {
				// The details row is added only when the matched account has an account value. The
				// image item below is independent and needs a non-empty blobUrl.
				if (account.account != null) {
					listScope.item {
						PaymentAccountRow(account, clipboardManager, context)(this)
					}
				}
				val blobUrl = account.blobUrl
				if (!blobUrl.isNullOrEmpty()) {
					listScope.item {
						DepositScreenItem(blobUrl, coroutineScope, context, account)(this)
					}
				}
			}
		}
		val currentConfig = config.value
		if (currentConfig != null) {
			// A null config, a null android section or a null flag all count as off, so the picker
			// is left out.
			if (currentConfig.android?.enableDepositPackage == true) {
				listScope.item {
					DepositPackageItem(depositPackageOptions, depositPackageSelectedOption)
				}
			}
		}
		listScope.item {
			DepositAmountFieldItem(amountString, enablePaymentAccount, images, coroutineScope, error, gameSelectedOption, context, accountSelectedOption, config, depositPackageSelectedOption, viewModel, brand, onBack, showBusy, ipAddress)(this)
		}
		listScope.item {
			DepositErrorTextItem(error)(this)
		}
		// Selected photos are laid out in rows
		val photoRows = images.chunked(PHOTOS_COLUMNS)
		// With seven images and three columns, chunked gives rows of 3, 3 and 1, so three list
		// items are created.
		listScope.items(photoRows.size) { index ->
			DepositScreenItemContent(photoRows, PHOTOS_COLUMNS, images)(this, index)
		}
		listScope.item {
			DepositSubmitButtonItem(enablePaymentAccount, images, coroutineScope, error, gameSelectedOption, context, accountSelectedOption, config, depositPackageSelectedOption, amountString, viewModel, brand, onBack, showBusy, ipAddress)(this)
		}
		val messageConfig = config.value
		if (messageConfig != null) {
			val depositMessage = messageConfig.android?.depositMessage
			if (!depositMessage.isNullOrEmpty()) {
				listScope.item {
					DepositMessageItem(depositMessage)
				}
			}
		}
	}

	companion object {
		private const val PHOTOS_COLUMNS = 3

		fun readShowBusy(state: MutableState<Boolean>): Boolean {
			return state.value
		}

		fun writeShowBusy(state: MutableState<Boolean>, value: Boolean) {
			state.value = value
		}

		/**
		 * Checks run in this order: game, account, package (only when the flag is on), amount
		 * text, images, then parsed amount. The first failure sets the error and stops, so nothing
		 * is uploaded.
		 */
		internal fun submit(enablePaymentAccount: Boolean, images: SnapshotStateList<File>, scope: CoroutineScope, error: MutableState<String>, gameSelectedOption: MutableState<Map.Entry<String?, String>>, context: Context, accountSelectedOption: MutableState<Map.Entry<String?, String>>, config: State<Brand.Config?>, depositPackageSelectedOption: MutableState<Map.Entry<String?, String>>, amountString: MutableState<String>, viewModel: DepositViewModel, brand: String, onBack: (Map<String, Any?>?) -> Unit, showBusy: MutableState<Boolean>, ipAddress: State<String?>) {
			// Clearing first makes sure a message from an earlier attempt does not stay after a
			// later check passes.
			clearError(error)
			if (gameSelectedOption.value.key.isNullOrEmpty()) {
				showError(error, context, "Game is required")
				return
			}
			if (accountSelectedOption.value.key.isNullOrEmpty()) {
				// The wording follows the mode, because the same selection holds either a payment
				// account or a bank account.
				if (enablePaymentAccount) showError(error, context, "Payment is required")
				else  showError(error, context, "Bank Account is required")
				return
			}
			if (config.value?.android?.enableDepositPackage == true) {
				val key = depositPackageSelectedOption.value.key
				if (key.isNullOrEmpty()) {
					showError(error, context, "Deposit Package is required")
					return
				}
			}
			if (amountString.value.isNullOrEmpty()) {
				showError(error, context, "Amount is required")
				return
			}
			if (images.isEmpty()) {
				showError(error, context, "Photo/Image is required")
				return
			}
			// Text that cannot be parsed leaves amount at 0.0. It then gets the same "Amount is
			// required" error as zero or negative input.
			var amount = 0.0
			try {
				amount = amountString.value.toDouble()
			} catch (_: NumberFormatException) {
			}
			if (amount <= 0.0) {
				showError(error, context, "Amount is required")
				return
			}
			// Rewrites the field with two decimals, so "12.5" becomes "12.50". Locale.ROOT keeps
			// the dot as the separator.
			amountString.value = String.format(Locale.ROOT, "%.2f", amount)
			scope.launch {
				showBusy.value = true
				try {
					val rowRef = viewModel.createRef(brand)
					// Each image is uploaded in list order under a name of the form reference id,
					// slash, file name. For example, id abc and photo.jpg give abc/photo.jpg.
					val uploadedPhotos = images.map { img ->
						val fileName = "${rowRef.id}/${img.name}"
						viewModel.uploadPhoto(img, brand, fileName, null)
					}
					val data = mutableMapOf("gameAccountId" to gameSelectedOption.value.key, "bankAccountId" to accountSelectedOption.value.key, "amount" to amount, "images" to uploadedPhotos, "ipAddress" to ipAddress.value)
					// The flag is read again here, so the package id is sent only when the flag is
					// still on.
					if (config.value?.android?.enableDepositPackage == true) {
						data["depositPackageId"] = depositPackageSelectedOption.value.key
					}
					viewModel.addDeposit(rowRef, brand, data)
					showToast(context, "Successful")
					onBack(null)
				} catch (e: Exception) {
					Timber.d(e)
					showError(error, context, e.message.toString())
				}
				// Runs after both success and a caught failure, so the busy state is cleared
				// either way.
				showBusy.value = false
			}
		}
	}
}

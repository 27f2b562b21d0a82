/*
 * Builds a withdrawal form as a Compose lazy list, then checks the input and sends a withdrawal
 * request. WithdrawLazyContent is itself a function from LazyListScope to Unit, and invoke adds
 * the form rows in a fixed order: game picker, bank picker, three text fields, error text and
 * submit button. Most rows receive the same MutableState holders, so a value written by one row is
 * read by the others and by submit. submit checks fields in order and stops at the first failure.
 * Once all checks pass, it normalizes the amount and launches a coroutine that creates a
 * reference, sends the withdrawal, saves the bank details and calls onBack(null).
 */
package com.bw88.wallet.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import java.util.Locale

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

class WithdrawLazyContent(
    private val gameOptions: Map<String?, String>,
    private val gameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val bankOptions: Map<String?, String>,
    private val bankSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val bankAccountName: MutableState<String>,
    private val bankAccountNumber: MutableState<String>,
    private val amountString: MutableState<String>,
    private val brand: String,
    private val error: MutableState<String>,
    private val showBusy: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: WithdrawViewModel,
    private val onBack: (result: Map<String, Any>?) -> Unit,
    private val context: Context,
    private val ipAddress: State<String?>,
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    /**
     * Each root.item call adds one row, so the order of these calls is the on-screen order of the
     * form.
     */
    override fun invoke(root: LazyListScope) {
        root.item {
            GameOptionItem(gameOptions, gameSelectedOption)
        }
        root.item {
            BankOptionItem(bankOptions, bankSelectedOption)
        }
        root.item {
            // The field object is built first and then invoked with the item scope (this), so it
            // composes inside this row.
            BankAccountNameField(
                bankAccountName,
                coroutineScope,
                error,
                gameSelectedOption,
                context,
                bankSelectedOption,
                bankAccountNumber,
                amountString,
                viewModel,
                brand,
                onBack,
                showBusy,
                ipAddress,
            )(this)
        }
        root.item {
            BankAccountNumberField(
                bankAccountNumber,
                coroutineScope,
                error,
                gameSelectedOption,
                context,
                bankSelectedOption,
                bankAccountName,
                amountString,
                viewModel,
                brand,
                onBack,
                showBusy,
                ipAddress,
            )(this)
        }
        root.item {
            AmountField(
                amountString,
                coroutineScope,
                error,
                gameSelectedOption,
                context,
                bankSelectedOption,
                bankAccountName,
                bankAccountNumber,
                viewModel,
                brand,
                onBack,
                showBusy,
                ipAddress,
            )(this)
        }
        root.item {
            ErrorTextItem(error)(this)
        }
        root.item {
            SubmitButton(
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
                ipAddress,
            )(this)
        }
    }

    companion object {
        /**
         * Every state holder is read through .value when submit runs, and the coroutine reads them
         * again later, so it sees the values current at that moment.
         */
        fun submit(
            coroutineScope: CoroutineScope,
            error: MutableState<String>,
            gameSelectedOption: MutableState<Map.Entry<String?, String>>,
            context: Context,
            bankSelectedOption: MutableState<Map.Entry<String?, String>>,
            bankAccountName: MutableState<String>,
            bankAccountNumber: MutableState<String>,
            amountString: MutableState<String>,
            viewModel: WithdrawViewModel,
            brand: String,
            onBack: (result: Map<String, Any>?) -> Unit,
            showBusy: MutableState<Boolean>,
            ipAddress: State<String?>,
        ) {
            // The error state is cleared before any check, so each attempt starts from its own
            // result.
            clearError(error)
            val gameSelected = gameSelectedOption.value
            // A null or empty key counts as no selection. Only the first failing check in this
            // sequence sets a message.
            if (gameSelected.key.isNullOrEmpty()) {
                showError(error, context, "Game is required", )
                return
            }
            val bankSelected = bankSelectedOption.value
            if (bankSelected.key.isNullOrEmpty()) {
                showError(error, context, "Bank Account is required", )
                return
            }
            val bankName = bankAccountName.value
            if (bankName.isNullOrEmpty()) {
                showError(error, context, "Bank Account Name is required", )
                return
            }
            val bankNumber = bankAccountNumber.value
            if (bankNumber.isNullOrEmpty()) {
                showError(error, context, "Bank Account Number is required", )
                return
            }
            val amountStringInput = amountString.value
            if (amountStringInput.isNullOrEmpty()) {
                showError(error, context, "Amount is required", )
                return
            }

            // A parse failure leaves amount at 0.0. For example, "abc" falls to the check below
            // and reports "Amount is required".
            var amount = 0.0
            try {
                amount = amountString.value.toDouble()
            } catch (e: NumberFormatException) {
                // An unparseable amount stays at 0.0 and is rejected below.
            }

            // Zero and negatives are rejected with the same message as an empty field. For
            // example, "-5" parses to -5.0 and stops here.
            if (amount <= 0.0) {
                showError(error, context, "Amount is required", )
                return
            }

            // The amount is written back with two decimals, e.g. "12.5" becomes "12.50", so the
            // field shows the value that is sent. The root locale keeps a dot that toDouble reads
            // back on a retry.
            amountString.value = String.format(Locale.ROOT, "%.2f", amount)
            // The launch returns at once, so submit finishes before the request does. The busy
            // flag is set inside the coroutine.
            coroutineScope.launch {
                showBusy.value = true
                try {
                    // The reference is created first and passed to addWithdraw together with the
                    // input map.
                    val reference = viewModel.createRef(brand)
                    // The game id comes from the selected entry's key, while the bank name comes
                    // from the entry's value. amount is the parsed Double, not the text, and
                    // ipAddress may be null.
                    val input: MutableMap<String, Any?> = mutableMapOf(
                        "gameAccountId" to gameSelectedOption.value.key,
                        "clientBankName" to bankSelectedOption.value.value,
                        "clientBankAccountName" to bankAccountName.value,
                        "clientBankAccountNumber" to bankAccountNumber.value,
                        "amount" to amount,
                        "ipAddress" to ipAddress.value,
                    )
                    viewModel.addWithdraw(reference, brand, input)

                    // The toast, saveBankInfo and onBack run only if addWithdraw returns without
                    // throwing.
                    showToast(context, "Successful")

                    saveBankInfo(
                        context,
                        bankSelectedOption.value.value,
                        bankAccountName.value,
                        bankAccountNumber.value,
                    )
                    onBack(null)
                }
                catch(e: CancellationException) {
                    throw e
                }
                catch(e: Exception) {
                    // Any other failure is logged and its message shown in the form's error text,
                    // and execution continues to the reset below.
                    Timber.d(e)
                    showError(error, context, e.message.toString(), )
                }
                // The busy flag is cleared after a success, which has already called onBack, or
                // after a handled failure.
                showBusy.value = false
            }
        }
    }
}

/*
 * Builds a money-transfer form as rows of a lazy list, with a source game picker, a destination
 * game picker, an amount field, an error line and a Transfer button. All state comes in through
 * the constructor as Compose State objects that the caller owns, and the class keeps none of its
 * own. Pressing the button runs submit. submit checks the inputs and rewrites the amount text,
 * then starts a coroutine that gets a reference from the view model and sends the transfer with
 * it. On success it closes the screen, and on failure it puts the message into the shared error
 * state.
 */
package com.bw88.wallet.ui

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Because it implements Function1 of LazyListScope, an instance can be passed wherever a
 * LazyListScope content lambda is expected, and invoke adds the items.
 */
class TransferLazyColumnContent(
    private val gameOptions: State<Map<String?, String>>,
    private val gameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val transferGameSelectedOption: MutableState<Map.Entry<String?, String>>,
    private val amountString: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val error: MutableState<String>,
    private val context: Context,
    private val viewModel: TransferViewModel,
    private val brand: String,
    private val onBack: (Map<String, Any>?) -> Unit,
    private val showBusy: MutableState<Boolean>,
    private val ipAddress: State<String?>
) : Function1<LazyListScope, Unit> {

    /**
     * invoke creates no state itself; each item only reads or writes the State objects held in the
     * constructor fields.
     */
    @SuppressLint("UnrememberedMutableState")
    override fun invoke(lazyList: LazyListScope) {
        lazyList.item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("From Game:", style = labelTextStyle)
                Spacer(Modifier.width(10.dp))
                // Both dropdowns get the same gameOptions map; only the MutableState they write to
                // differs, so the two selections are independent.
                TanDropdown(gameOptions.value, gameSelectedOption)
            }
        }

        lazyList.item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("To Game:", style = labelTextStyle)
                Spacer(Modifier.width(10.dp))
                TanDropdown(gameOptions.value, transferGameSelectedOption)
            }
        }


        lazyList.item{
            TanTextFieldHorizontal(
                label = "Amount:",
                text = amountString,
                width = 300,
                keyboardType = KeyboardType.Number
            )
        }

        lazyList.item {
            // This item is always present, so an empty error string still takes up a row.
            Text(error.value, style = errorTextStyle)
        }


        lazyList.item {
            Spacer(Modifier.height(20.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The click hands every constructor field to the companion's submit, which takes
                // all its inputs as parameters rather than reading this instance.
                Button(
                    modifier = Modifier
                        .width(200.dp)
                        .height(42.dp),
                    onClick = {
                        submit(
                            scope = coroutineScope,
                            error = error,
                            gameSelectedOption = gameSelectedOption,
                            context = context,
                            transferGameSelectedOption = transferGameSelectedOption,
                            amountString = amountString,
                            viewModel = viewModel,
                            brand = brand,
                            onBack = onBack,
                            showBusy = showBusy,
                            ipAddress = ipAddress
                        )
                    }
                ) {
                    Text(
                        "Transfer"
                    )
                }
            }
        }
    }

    companion object {
    /**
     * The checks run in order and stop at the first failure, which calls showError and returns
     * before any coroutine is launched. Only input that passes every check reaches the network
     * step.
     */
    internal fun submit(
        scope: CoroutineScope,
        error: MutableState<String>,
        gameSelectedOption: MutableState<Map.Entry<String?, String>>,
        context: Context,
        transferGameSelectedOption: MutableState<Map.Entry<String?, String>>,
        amountString: MutableState<String>,
        viewModel: TransferViewModel,
        brand: String,
        onBack: (Map<String, Any>?) -> Unit,
        showBusy: MutableState<Boolean>,
        ipAddress: State<String?>
    ) {
        clearError(error);

        // The option keys may be null, and a null or empty key counts as no selection.
        if(gameSelectedOption.value.key.isNullOrEmpty()){
            showError(error,context,"From Game is required")
            return
        }

        if(transferGameSelectedOption.value.key.isNullOrEmpty()){
            showError(error,context,"To Game is required")
            return
        }

        // Only the keys are compared, so two entries with different labels but the same key are
        // still rejected.
        if(gameSelectedOption.value.key == transferGameSelectedOption.value.key){
            showError(error,context,"To and From Game cannot be the same")
            return
        }

        if(amountString.value.isNullOrEmpty()){
            showError(error,context,"Amount is required")
            return
        }

        // An unparseable amount is treated as zero and rejected below
        var amount : Double
        try {
            amount = amountString.value.toDouble()
        } catch (e: NumberFormatException) {
            amount = 0.0
        }

        // Zero, negative and unparseable amounts all end here with the same message. For example,
        // "abc" parses to 0.0 and "-3" to -3.0.
        if(amount <= 0.0 ){
            showError(error,context,"Amount is required")
            return
        }
        // Rewrites the field to two decimals with a dot, e.g. "5" becomes "5.00" and
        // "12.345" becomes "12.35"; the request below still carries the parsed Double.
        amountString.value = String.format(Locale.ROOT, "%.2f", amount)

        // Validation and the amount rewrite happen on the caller's thread, and only the request
        // runs inside the coroutine.
        scope.launch {
            showBusy.value = true

            try {

                // The reference is fetched first and then passed to addTransfer together with the
                // request map.
                val reference = viewModel.createRef(brand)
                // The keys and ipAddress are read again when the coroutine runs, so the map holds
                // the selections current at that moment; ipAddress may be null, which the Any?
                // value type allows.
                val mapVal: MutableMap<String, Any?> = mutableMapOf(
                    "gameAccountId" to gameSelectedOption.value.key,
                    "transferGameAccountId" to transferGameSelectedOption.value.key,
                    "amount" to amount,
                    "ipAddress" to ipAddress.value
                )
                viewModel.addTransfer(reference,brand,mapVal)
                showToast(context, "Successful")
                // onBack receives null on success; no result map is passed back.
                onBack(null)

            } catch (e: CancellationException) {
                // Rethrowing keeps the general Exception catch below from swallowing coroutine
                // cancellation.
                throw e
            } catch (e: Exception) {
                Timber.d(e)
                // An exception with no message shows the text "null", because toString is called
                // on a null String.
                showError(error,context,e.message.toString())
            }
            // This runs after success or a handled failure, but not when cancellation is rethrown.
            showBusy.value = false
        }
    }
    }
}

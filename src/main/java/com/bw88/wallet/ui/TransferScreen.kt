/*
 * Renders a form that moves an amount from one game account to another for the current brand and
 * submits it through the view model. The game choices come from a flow collected into state. That
 * state starts as a single placeholder entry with a null key, and both dropdowns share the map
 * while each keeps its own selected entry. Pressing Transfer launches a coroutine that validates
 * the amount and both selections and shows a busy dialog. It then writes the record through
 * createRef and addTransfer, and either leaves through onBack or stores and toasts the error
 * message.
 */
package com.bw88.wallet.ui

import android.content.Context
import android.content.pm.ActivityInfo
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.lib.Util
import com.bw88.wallet.ui.theme.md_theme_error
import kotlinx.coroutines.async

/**
 * viewModel defaults to the instance from the lifecycle-viewmodel compose helper. onBack is the
 * only way out of the screen, and this function always passes it null, whether the user goes back
 * or a transfer succeeds.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransferScreen(viewModel: TransferViewModel = viewModel(), onBack: (result: Map<String, Any>?) -> Unit) {

    LockScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

    // showBusy drives the BusyDialog drawn at the end of the Box. error holds the last failure
    // message, and an empty string means no error, which hides the red error line.
    var showBusy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val brand = context.getString(R.string.brand)
    // ipAddress starts as null and stays null until Util.publicIpFlow emits, so a transfer
    // submitted before then sends a null ipAddress in the record map.
    val ipAddress by Util.publicIpFlow.collectAsState(null)
    // The initial value gives the dropdowns one entry, with a null key and the label "Select ...",
    // so they have something to show before the flow emits.
    val gameOptions by viewModel.fetchGames(brand).collectAsState(mapOf<String?, String>(null to "Select ..."))

    // remember has no key, so both selections start from the first entry seen at first
    // composition, normally the null placeholder. They are not reset when gameOptions later
    // changes. While a selection has a null key, the Transfer button stays disabled.
    var gameSelectedOption   by remember { mutableStateOf(gameOptions.entries.first()) }
    var transferGameSelectedOption   by remember { mutableStateOf(gameOptions.entries.first()) }

    var amountString by remember { mutableStateOf("") }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    // Stores the message for the inline error line and also shows it as a long toast. clearError
    // only empties the stored message and shows nothing.
    fun showError(message: String) {
        error = message
        showToast(context, message)
    }

    fun clearError() {
        error = ""
    }

    Scaffold(
        topBar = {
            TopAppBar(title = { Text("Transfer Credit") },
                navigationIcon = {
                        IconButton(onClick = { onBack(null) }) {
                            IconButton(onClick = { onBack(null) }) {
                                Icon(
                                    imageVector = Icons.Filled.ArrowBack,
                                    contentDescription = "Back",
                                    tint = md_theme_error
                                )
                            }
                        }
                },
                actions = {
                })
        }) { innerPadding ->
            Box(
                modifier = Modifier
                    .padding(innerPadding),
                contentAlignment = Alignment.TopStart
            ) {
                LazyColumn(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    item {
                        GameDropdown(
                            selectedOption = gameSelectedOption,
                            options = gameOptions,
                            onOptionSelected = { game ->
                                gameSelectedOption = game
                            },
                            label = "From Game"
                        )
                    }
                    // Both dropdowns read the same options map. Choosing the same key in both is
                    // rejected by the Transfer button's enabled check, not by the dropdowns.
                    item {
                        GameDropdown(
                            selectedOption = transferGameSelectedOption,
                            options = gameOptions,
                            onOptionSelected = { game ->
                                transferGameSelectedOption = game
                            },
                            trailingIcon = { PlaceholderNonSquareIcon() },
                            label = "To Game"
                        )
                    }
                    item {
                        // KeyboardType.Number only changes the soft keyboard, and any text can
                        // still be entered. The amount is therefore parsed again when Transfer is
                        // pressed.
                        OutlinedTextField(
                            value = amountString,
                            onValueChange = {
                                amountString = it
                            },
                            label = { Text(text = "Amount") },
                            modifier = Modifier.fillMaxWidth(),
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                        )
                    }
                    item {
                        // Shown only while error is non-empty, with the stored message prefixed by
                        // "Error: ".
                        if (error.isNotEmpty()) Text(
                            text = "Error: $error",
                            color = Color.Red,
                            modifier = Modifier.padding(vertical = 0.dp, horizontal = 0.dp)
                        )
                    }
                    item {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),

                            ) {
                            // Back leaves without saving anything and is enabled even while the
                            // busy dialog is showing.
                            Button(

                                onClick = {
                                    onBack(null)
                                },
                                enabled = true
                            ) {
                                Text(text = "Back")
                            }
                            // Enabled only when the amount text is non-empty and both keys are
                            // non-null and differ from each other. The amount's format and sign
                            // are checked only inside the click handler.
                            Button(
                                onClick = {
                                    coroutineScope.async {
                                        try {
                                            // Set before validation, so the finally block also
                                            // clears it when validation throws, not only after the
                                            // write.
                                            showBusy = true
                                            // kotlin.error throws IllegalStateException with the
                                            // given message, and the catch below shows that
                                            // message. For example, "abc" parses to null and shows
                                            // "Enter Amount", while "0" parses to 0.0 and shows
                                            // "Enter > 0 Amount".
                                            val amount = amountString.toDoubleOrNull() ?: kotlin.error("Enter Amount")
                                            if (amount <= 0.0) kotlin.error("Enter > 0 Amount")
                                            // These repeat the button's null-key checks inside the
                                            // coroutine, each with its own message.
                                            val gameRecord = gameSelectedOption.key ?: kotlin.error("Select Game")
                                            val transferGameRecord = transferGameSelectedOption.key ?: kotlin.error("Select Transfer Game")

                                            // A nested async awaited at once, so failures inside
                                            // it, including a failed write, reach the same catch
                                            // as the validation errors.
                                            async {
                                                // createRef(brand) is evaluated first, and its
                                                // result becomes the first argument to addTransfer.
                                                // The record map carries the two account keys, the
                                                // parsed Double amount and the possibly null IP
                                                // address.
                                                viewModel.addTransfer(viewModel.createRef(brand), brand, mutableMapOf(
                                                    "gameAccountId" to gameRecord,
                                                    "transferGameAccountId" to transferGameRecord,
                                                    "amount" to amount,
                                                    "ipAddress" to ipAddress
                                                ))
                                            }.await()
                                            // Reached only if the awaited write returned without
                                            // throwing. The stored error is cleared before the
                                            // screen is left.
                                            clearError()
                                            onBack(null)
                                        } catch (ex: Exception) {
                                            // An exception with a null message is shown as
                                            // "Internal Error".
                                            showError(ex.message ?: "Internal Error")
                                        } finally {
                                            showBusy = false
                                        }
                                    }
                                }, enabled = amountString.isNotEmpty() && gameSelectedOption.key != null && transferGameSelectedOption.key != null && gameSelectedOption.key != transferGameSelectedOption.key
                            ) {
                                Text(text = "Transfer")
                            }
                        }
                    }
                    item {
                        Row {
                            PlaceholderHalfHeightIcon()
                        }
                    }
                }
                // Drawn inside the Box on top of the list for as long as showBusy is true.
                if (showBusy) BusyDialog(stringResource(R.string.loading))
            }

        }
    }

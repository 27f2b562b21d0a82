/*
 * Shows a password-reset screen where the user enters a mobile phone number, which is checked and
 * normalised with libphonenumber before the view model is asked to reset the password. Remembered
 * state values are shared between the nested helper functions and the UI: the typed number, an
 * error text, the busy flag and the snackbar host. Both the keyboard Done action and the Submit
 * button go through submit(). That function validates the number, rewrites it to E.164, then
 * starts a coroutine that shows a busy dialog, calls the view model and reports success in a
 * snackbar or failure as an error. The back arrow calls onBack with null.
 */
package com.bw88.wallet.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SmallTopAppBar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Screen to request a new password for a forgotten one.
 */
@ExperimentalMaterial3Api
@Composable
fun ForgotPasswordScreen(
    viewModel: ForgotPasswordViewModel = viewModel(),
    onBack: (result: Map<String, Any>?) -> Unit
) {
    // Holds the raw typed text until a parse succeeds; it is then overwritten with the E.164 form,
    // so the field shows the normalised number.
    val mobilePhoneNumber = remember { mutableStateOf("") }
    // An empty string means no error; the red Text below the field is still composed but shows
    // nothing.
    val errorMessage = remember { mutableStateOf("") }
    val snackbarHostState = remember { SnackbarHostState() }
    val showBusyDialog = remember { mutableStateOf(false) }
    // The scope is tied to this composition, so leaving the screen cancels a reset request that is
    // still running.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    // Shows an error twice: as persistent red text under the field and as a long toast.
    fun showError(message: String) {
        errorMessage.value = message
        showToast(message)
    }

    fun clearError() {
        errorMessage.value = ""
    }

    fun submit() {
        // Clears the previous message first so a stale error does not remain after a new attempt.
        clearError()
        val phoneUtil = PhoneNumberUtil.getInstance()
        if (mobilePhoneNumber.value.isBlank()) {
            showError("Mobile Phone Number is required")
        } else {
            var number: Phonenumber.PhoneNumber? = null
            try {
                // With "MY" as the default region, a number typed without a leading + is read as a
                // Malaysian national number. A number that starts with + keeps its own country
                // code.
                number = phoneUtil.parse(mobilePhoneNumber.value.trim(), "MY")
            } catch (e: Exception) {
                // parse throws on unparseable input; number then stays null, so no request is
                // sent.
                showError("Invalid Mobile Phone Number")
            }
            if (number != null) {
                // E.164 is a + followed by the country code and the national number with no spaces
                // or separators, for example a leading national 0 replaced by +60.
                mobilePhoneNumber.value =
                    phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
                Timber.d("mobilePhoneNumber=${mobilePhoneNumber.value}")
                // Dropping focus hides the soft keyboard before the busy dialog appears.
                focusManager.clearFocus()
                coroutineScope.launch {
                    // reset password
                    showBusyDialog.value = true
                    try {
                        // Sends the normalised number and the brand string from app resources; any
                        // exception it throws is handled below.
                        viewModel.resetPassword(
                            phoneNumber = mobilePhoneNumber.value,
                            brand = context.getString(R.string.brand)
                        )
                        // The dialog is hidden before showSnackbar, because showSnackbar suspends
                        // until the snackbar is dismissed or times out.
                        showBusyDialog.value = false
                        snackbarHostState.showSnackbar(
                            message = "Successful: Wait for SMS with your password",
                            withDismissAction = true,
                            actionLabel = null,
                            duration = SnackbarDuration.Long
                        )
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so that leaving the screen stops the coroutine
                        // rather than being shown as an error by the catch below.
                        throw e
                    } catch (e: Exception) {
                        Timber.w(e)
                        showBusyDialog.value = false
                        // Uses the exception's message as the user-facing error, and "Error" when
                        // the exception has none.
                        showError(e.message ?: "Error")
                    }
                    // Runs after either the success path or the error path; it is skipped only
                    // when cancellation is rethrown.
                    showBusyDialog.value = false
                }
            }
        }
    }

    Scaffold(
        topBar = {
            SmallTopAppBar(
                title = { Text(text = "Forgot Password") },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            onBack(null)
                        }
                    ) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState)
        }
    ) { padding ->
        Box(
            modifier = Modifier.padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Each keystroke writes the raw text into state. Pressing Done on the phone
                // keyboard submits in the same way as the button.
                OutlinedTextField(
                    value = mobilePhoneNumber.value,
                    onValueChange = {
                        mobilePhoneNumber.value = it
                    },
                    label = {
                        Text(text = "Mobile Phone Number")
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            submit()
                        }
                    ),
                    singleLine = true
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = errorMessage.value,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color.Red
                )
                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    onClick = {
                        submit()
                    }
                ) {
                    Text(text = "Submit")
                }
            }
            // Drawn after the Column inside the Box, so the busy dialog sits on top of the form
            // while a request runs.
            if (showBusyDialog.value) {
                BusyDialog("Loading ...")
            }
        }
    }
}

/*
 * Renders a registration form that collects a mobile phone number and, when the fetched config
 * enables it, a referral code, then sends them to the view model. Each submit validates first. A
 * blank or unparsable number sets the error text and is passed to showToast. A valid number is
 * rewritten to E.164 form before a coroutine calls the view model. The busy flag, error text and
 * snackbar host are state shared by both submit paths, and they drive the overlay, the red text
 * and the messages. If registration reports the number already exists, the snackbar offers an
 * action that runs the password-reset path with the stored number.
 */
package com.bw88.wallet.ui

import android.content.Context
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
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SmallTopAppBar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import timber.log.Timber

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RegisterScreen(
    viewModel: RegisterViewModel = viewModel(),
    onBack: (Map<String, Any>?) -> Unit
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    // Numbers typed without a leading plus sign are read as belonging to this region, so a local
    // entry such as 0123456789 becomes +60123456789 in E.164 form.
    val defaultRegion = "MY"
    val phoneNumberUtil = PhoneNumberUtil.getInstance()
    var mobilePhoneNumber by remember { mutableStateOf("") }
    var referralCode by remember { mutableStateOf("") }
    // An empty string means no error; any other value is shown in red below the fields until the
    // next submit clears it.
    var error by remember { mutableStateOf("") }
    // Set at the start of each submit and cleared on each validation or request exit path, since
    // it controls the BusyDialog overlay.
    var showBusy by remember { mutableStateOf(false) }

    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // Collection starts from null, so the referral field stays hidden until the first config value
    // arrives.
    val config by viewModel.fetchConfig(
        stringResource(R.string.brand)
    ).collectAsState(null)

    // Writes the message to the inline red text and also passes it to showToast with the current
    // context.
    fun showError(message: String) {
        error = message
        showToast(context, message)
    }

    fun clearError() {
        error = ""
    }

    // Runs the same validation as submit, then asks the view model to reset the password for the
    // normalised number; it is also reached from the snackbar action when registration reports the
    // number already exists.
    fun submitRequestPassword() {
        showBusy = true
        clearError()

        if (mobilePhoneNumber.isBlank()) {
            showError("Mobile Phone Number is required")
            showBusy = false
            return
        }
        val phoneNumber = try {
            phoneNumberUtil.parse(mobilePhoneNumber.trim(), defaultRegion)
        } catch (e: Exception) {
            showError("Invalid Mobile Phone Number")
            showBusy = false
            return
        }
        if (phoneNumber == null) {
            showBusy = false
            return
        } else {
            // Overwrites the field with the E.164 form, so the user sees the number as it is sent
            // and a retry reparses an already normalised value.
            mobilePhoneNumber = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
        }
        focusManager.clearFocus()
        // The coroutine is tied to this composition, so leaving the screen cancels an in-flight
        // request, and the cancellation is passed on without an error.
        coroutineScope.launch {
            try {
                viewModel.resetPassword(mobilePhoneNumber, context.getString(R.string.brand))
                // Busy is cleared before the snackbar because showSnackbar suspends until the
                // message is dismissed or its duration ends, and the overlay would otherwise stay
                // up for that whole time.
                showBusy = false
                snackbarHostState.showSnackbar(
                    "Successful: Wait for SMS with your password",
                    withDismissAction = true,
                    duration = SnackbarDuration.Long
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.w(e)
                showBusy = false
                showError(e.message ?: "Error")
            }
        }
    }

    // Validates and normalises the phone number, then launches registration with the brand, the
    // number and the referral code; the referral code is sent even when its field is hidden, in
    // which case it is whatever the state holds, initially empty.
    fun submit() {
        showBusy = true
        clearError()

        if (mobilePhoneNumber.isBlank()) {
            showError("Mobile Phone Number is required")
            showBusy = false
            return
        }
        val phoneNumber = try {
            phoneNumberUtil.parse(mobilePhoneNumber.trim(), defaultRegion)
        } catch (e: Exception) {
            showError("Invalid Mobile Phone Number")
            showBusy = false
            return
        }
        if (phoneNumber == null) {
            showBusy = false
            return
        } else {
            mobilePhoneNumber = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
        }
        focusManager.clearFocus()
        coroutineScope.launch {
            try {
                viewModel.register(
                    context.getString(R.string.brand),
                    mobilePhoneNumber,
                    referralCode
                )
                showBusy = false
                snackbarHostState.showSnackbar(
                    "Successful: Wait for SMS with your signin credential",
                    withDismissAction = true,
                    duration = SnackbarDuration.Long
                )
            } catch (e: FirebaseFunctionsException) {
                // Functions errors are caught apart from other exceptions so their error code can
                // be inspected; a CancellationException is not of this type, so it still reaches
                // the rethrow below.
                showBusy = false
                Timber.e(e)
                if (e.code == FirebaseFunctionsException.Code.ALREADY_EXISTS) {
                    // The result is only known once the user acts or the Long duration ends;
                    // ActionPerformed means the Request Password label was tapped.
                    val snackbarResult = snackbarHostState.showSnackbar(
                        "Phone Number in used",
                        actionLabel = "Request Password",
                        withDismissAction = true,
                        duration = SnackbarDuration.Long
                    )
                    if (snackbarResult == SnackbarResult.ActionPerformed) {
                        // Launches a new coroutine on the same scope and reuses mobilePhoneNumber,
                        // which holds the E.164 value set before registration unless the user has
                        // edited it since.
                        submitRequestPassword()
                    }
                } else {
                    // Any other Functions error code falls back to showing the exception message
                    // inline.
                    showError(e.message ?: "Error")
                }
            } catch (e: CancellationException) {
                // Must stay ahead of the Exception handler, because CancellationException is
                // itself an Exception and would otherwise be reported as an error.
                throw e
            } catch (e: Exception) {
                Timber.w(e)
                showBusy = false
                showError(e.message ?: "Error")
            }
        }
    }

    // The snackbar host is wired into the Scaffold so the messages from both submit paths appear
    // over the form; the back button calls onBack with null as its result.
    Scaffold(
        topBar = {
            SmallTopAppBar(
                title = { Text("") },
                navigationIcon = {
                    IconButton(onClick = { onBack(null) }) {
                        Text("Back")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) {  paddingValues ->
        Box (
            modifier = Modifier.padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                OutlinedTextField(value = mobilePhoneNumber,
                    onValueChange = { mobilePhoneNumber = it },
                    modifier = Modifier.onFocusChanged {
                        // Reformats to E.164 when the field loses focus with text in it; a parse
                        // failure is logged and leaves the text unchanged, so submit reports it
                        // later.
                        if (!it.isFocused && mobilePhoneNumber.isNotBlank()) {
                            try {
                                mobilePhoneNumber = formatPhoneNumber(phoneNumberUtil, defaultRegion, mobilePhoneNumber)
                                    ?: mobilePhoneNumber
                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                        }
                    },
                    label = { Text("Mobile Phone Number") },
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
                config?.let { config ->
                    if (config.android?.enableReferral == true) {
                        Spacer(modifier = Modifier.height(16.dp))
                        OutlinedTextField(
                            value = referralCode,
                            onValueChange =  { referralCode = it },
                            modifier = Modifier.onFocusChanged {
                                if (!it.isFocused && referralCode.isNotBlank()) {
                                    try {
                                        // The referral code is normalised the same way as a phone
                                        // number, with the same default region.
                                        referralCode = formatPhoneNumber(phoneNumberUtil, defaultRegion, referralCode)
                                            ?: referralCode
                                    } catch (e: Exception) {
                                        Timber.e(e)
                                    }
                                }
                            },
                            label = { Text("Referral Code") },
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
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = error,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color.Red
                )
                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    onClick = {
                        submit()
                    }
                ) {
                    Text("Submit")
                }
            }
            // Composed after the Column inside the Box, so it is layered over the form while busy
            // is true.
            if (showBusy) {
                BusyDialog(stringResource(id = R.string.loading))
            }
        }
    }
}

/**
 * Parses the input against the default region and returns its E.164 form; unparsable input makes
 * parse throw rather than return null, which is why both callers wrap this call in a try.
 */
private fun formatPhoneNumber(
    phoneNumberUtil: PhoneNumberUtil,
    defaultRegion: String,
    mobilePhoneNumber: String
): String? {
    return phoneNumberUtil.parse(mobilePhoneNumber.trim(), defaultRegion)?.let { phoneNumber ->
        phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
    }
}

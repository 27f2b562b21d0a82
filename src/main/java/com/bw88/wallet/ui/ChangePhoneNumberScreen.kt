/*
 * Runs a two-step flow for changing the account's phone number, with a password field, old and new
 * number fields, and a verification code field that appears later. The boolean state requestedCode
 * splits the flow into two stages. In stage one the button or keyboard Done calls
 * submitRequestCode, which checks the inputs, verifies the password and asks the view model to
 * send a code, then sets requestedCode so the code field appears. In stage two submit checks the
 * same inputs plus the code, verifies the password again, changes the number and navigates to the
 * home route. Both actions share the screen's MutableState holders, so their writes to error,
 * showBusy and requestedCode recompose the screen directly.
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.Screen
import com.bw88.wallet.ui.ChangePhoneNumberScreenActions.formatPhoneNumber
import com.bw88.wallet.ui.ChangePhoneNumberScreenActions.submit
import com.bw88.wallet.ui.ChangePhoneNumberScreenActions.submitRequestCode
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Screen composable. It owns every piece of form state through remember, so the values last across
 * recompositions but reset when the screen leaves composition. navigate is called only after a
 * successful change, and onBack is called with null from the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChangePhoneNumberScreen(
    viewModel: ChangePhoneNumberViewModel = viewModel(),
    navigate: (String, Map<String, Any>?) -> Unit,
    onBack: (Map<String, Any>?) -> Unit,
    navigateFirst: () -> Unit
) {

    // Kept in plain state and masked on screen by PasswordVisualTransformation. It is sent to
    // verifyPassword at the start of each of the two stages.
    val originalPassword = remember { mutableStateOf("") }

    val oldPhoneNumber = remember { mutableStateOf("") }
    val newPhoneNumber = remember { mutableStateOf("") }
    val verificationCode = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }

    val showBusy = remember { mutableStateOf(false) }

    // False until a verification code has been requested successfully. Setting it to true shows
    // the code field, switches the button to submit and changes the new-number keyboard action
    // from Done to Next.
    val requestedCode = remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    // Default region handed to libphonenumber. Numbers typed without a leading plus are read as
    // national numbers of this region, while numbers typed with a plus keep their own country
    // code.
    val region = "MY"

    Scaffold(
        topBar = {
            TopAppBar(
                title = {

                },
                navigationIcon = {
                    IconButton(onClick = { onBack(null) }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { padding ->
        val modifier = Modifier.padding(padding)
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {

            // getInstance returns libphonenumber's shared instance, so fetching it on each
            // recomposition creates no new parser.
            val phoneUtil = PhoneNumberUtil.getInstance()

            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {

                OutlinedTextField(
                    value = originalPassword.value,
                    onValueChange = { originalPassword.value = it },
                    label = { Text("Original Password") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Next),
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true
                )

                OutlinedTextField(
                    value = oldPhoneNumber.value,
                    onValueChange = { oldPhoneNumber.value = it },
                    modifier = Modifier.onFocusChanged {
                        // normalize the number to E.164 once the field loses focus
                        if (!it.isFocused && oldPhoneNumber.value.isNotEmpty()) {
                            // A NumberParseException here leaves the field text unchanged, so
                            // invalid input is reported later by the submit checks rather than
                            // while typing.
                            try {
                                formatPhoneNumber(phoneUtil, region, oldPhoneNumber.value)?.let { formatted ->
                                    oldPhoneNumber.value = formatted
                                }
                            } catch (e: NumberParseException) {
                                // leave the input as typed
                            }
                        }
                    },
                    label = { Text("Old Phone Number") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next),
                    singleLine = true
                )
                OutlinedTextField(
                    value = newPhoneNumber.value,
                    onValueChange = { newPhoneNumber.value = it },
                    modifier = Modifier.onFocusChanged {
                        // normalize the number to E.164 once the field loses focus
                        if (!it.isFocused && newPhoneNumber.value.isNotEmpty()) {
                            try {
                                formatPhoneNumber(phoneUtil, region, newPhoneNumber.value)?.let { formatted ->
                                    newPhoneNumber.value = formatted
                                }
                            } catch (e: NumberParseException) {
                                // leave the input as typed
                            }
                        }
                    },
                    label = { Text("New Phone Number") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = if (requestedCode.value) ImeAction.Next else ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                        submitRequestCode(phoneUtil, region, coroutineScope, error, originalPassword, context, oldPhoneNumber, showBusy, newPhoneNumber, viewModel, requestedCode)
                    }),
                    singleLine = true
                )

                // Composed only after a code request succeeds, so verificationCode stays empty
                // until this field is typed into.
                if (requestedCode.value) {
                    OutlinedTextField(
                        value = verificationCode.value,
                        onValueChange = { verificationCode.value = it },
                        label = { Text("Verification Code") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = {
                            focusManager.clearFocus()
                            submit(phoneUtil, region, coroutineScope, error, originalPassword, context, oldPhoneNumber, showBusy, newPhoneNumber, verificationCode, viewModel, navigate)
                        }),
                        singleLine = true
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))
                // Always composed. An empty message takes up the row without showing any text.
                Text(
                    text = error.value,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color.Red
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Both branches use the same label. Only the action differs, chosen by
                // requestedCode.
                if (!requestedCode.value) {
                    Button(onClick = {
                        focusManager.clearFocus()
                        submitRequestCode(phoneUtil, region, coroutineScope, error, originalPassword, context, oldPhoneNumber, showBusy, newPhoneNumber, viewModel, requestedCode)
                    }) {
                        Text(stringResource(R.string.button_change_phone_number))
                    }
                } else {
                    Button(onClick = {
                        focusManager.clearFocus()
                        submit(phoneUtil, region, coroutineScope, error, originalPassword, context, oldPhoneNumber, showBusy, newPhoneNumber, verificationCode, viewModel, navigate)
                    }) {
                        Text(stringResource(R.string.button_change_phone_number))
                    }
                }
            }

            // Drawn after the Column inside the same Box, so it stacks over the form while a
            // request runs.
            if (showBusy.value) {
                BusyDialog(stringResource(R.string.loading))
            }
        }

    }

}

/**
 * The screen's work, shared by the screen and the action classes beside it.
 */
internal object ChangePhoneNumberScreenActions {

/**
 * Trims the input, parses it against region and formats the result as E.164. For example, " +44 20
 * 7946 0958 " becomes "+442079460958" whatever the region, because of the leading plus. A parse
 * failure throws NumberParseException, which both focus handlers catch.
 */
fun formatPhoneNumber(phoneUtil: PhoneNumberUtil, region: String, inputNumber: String): String? {

    val phoneNumber = phoneUtil.parse(inputNumber.trim(), region)
    if (phoneNumber != null) {
        return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
    }
    return null
}

/**
 * Runs stage one. The synchronous checks stop at the first failure and show a single message, and
 * only when all of them pass is the network work launched.
 */
fun submitRequestCode(
    phoneUtil: PhoneNumberUtil,
    region: String,
    coroutineScope: CoroutineScope,
    error: MutableState<String>,
    originalPassword: MutableState<String>,
    context: Context,
    oldPhoneNumber: MutableState<String>,
    showBusy: MutableState<Boolean>,
    newPhoneNumber: MutableState<String>,
    model: ChangePhoneNumberViewModel,
    requestedCode: MutableState<Boolean>
) {
    // Clears any earlier message so that a passing check does not leave an old error on screen.
    clearError(error)
    if (originalPassword.value.isEmpty()) {
        showError(error, context, "Original Password is required")
        return
    }

    if (oldPhoneNumber.value.isEmpty()) {
        showError(error, context, "Old Phone Number is required")
        return
    }

    // The parse result is discarded, so this only validates the number. The view model later
    // receives the field text untrimmed, exactly as it stands.
    try {
        phoneUtil.parse(oldPhoneNumber.value.trim(), region)
    } catch (e: Exception) {
        showError(error, context, "Invalid Old Phone Number")
        showBusy.value = false
        return
    }
    if (newPhoneNumber.value.isEmpty()) {
        showError(error, context, "New Phone Number is required")
        return
    }

    try {
        phoneUtil.parse(newPhoneNumber.value.trim(), region)
    } catch (e: Exception) {
        showError(error, context, "Invalid New Phone Number")
        showBusy.value = false
        return
    }
    // Launched in the screen's remembered scope, so the work is tied to this screen's composition
    // rather than to the click handler.
    coroutineScope.launch {
        showBusy.value = true
        try {
            // Runs first so that a rejected password throws before any code is requested.
            // requestVerificationCode and the toast are then skipped, and the exception's message
            // goes to showError.
            model.verifyPassword(originalPassword.value)
            model.requestVerificationCode(oldPhoneNumber.value, newPhoneNumber.value)
            showToast(context, "Wait for SMS (${newPhoneNumber.value})")
            // Set only after both calls have returned without throwing, so a failed request leaves
            // the screen in stage one.
            requestedCode.value = true
        } catch (e: Exception) {
            Timber.d(e)
            showError(error, context, e.message.toString())
        }
        // Placed after the try/catch so the busy dialog is removed on both success and failure.
        showBusy.value = false
    }
}

/**
 * Runs stage two. It repeats every stage-one check, because the fields stay editable after the
 * code is requested, and then also requires a non-empty verification code.
 */
fun submit(phoneUtil: PhoneNumberUtil,
                   region: String,
                   coroutineScope: CoroutineScope,
                   error: MutableState<String>,
                   originalPassword: MutableState<String>,
                   context: Context,
                   oldPhoneNumber: MutableState<String>,
                   showBusy: MutableState<Boolean>,
                   newPhoneNumber: MutableState<String>,
                   verificationCode: MutableState<String>,
                   model: ChangePhoneNumberViewModel,
                   navigate: (String, Map<String, Any>?) -> Unit
) {
    clearError(error)
    if (originalPassword.value.isEmpty()) {
        showError(error, context, "Original Password is required")
        return
    }

    if (oldPhoneNumber.value.isEmpty()) {
        showError(error, context, "Old Phone Number is required")
        return
    }

    try {
        phoneUtil.parse(oldPhoneNumber.value.trim(), region)
    } catch (e: Exception) {
        showError(error, context, "Invalid Old Phone Number")
        showBusy.value = false
        return
    }
    if (newPhoneNumber.value.isEmpty()) {
        showError(error, context, "New Phone Number is required")
        return
    }

    try {
        phoneUtil.parse(newPhoneNumber.value.trim(), region)
    } catch (e: Exception) {
        showError(error, context, "Invalid New Phone Number")
        showBusy.value = false
        return
    }

    // Checked last, so a missing code is reported only once the password and both numbers pass.
    if (verificationCode.value.isEmpty()) {
        showError(error, context, "Verification Code is required")
        return
    }

    coroutineScope.launch {
        showBusy.value = true
        try {
            // The password is verified again before the change, so changePhoneNumber never runs if
            // it is rejected. The old number, new number and code are passed as the fields hold
            // them at launch time.
            model.verifyPassword(originalPassword.value)
            model.changePhoneNumber(
                oldPhoneNumber.value,
                newPhoneNumber.value,
                verificationCode.value
            )
            showToast(context, "Successful: new phone number ${newPhoneNumber.value}")
            // Reached only when changePhoneNumber returns without throwing, and no arguments are
            // passed to the home route.
            navigate(Screen.Home.route, null)
        } catch (e: Exception) {
            Timber.d(e)
            showError(error, context, e.message.toString())
        }
        // Runs after navigate on success as well, writing to state that belongs to this screen.
        showBusy.value = false
    }

}
}

// The field states as the action classes beside the screen read and write them.
internal fun oldPhoneNumberValue(state: MutableState<String>) = state.value
/**
 * Each setter writes into the same MutableState the screen reads, so a write recomposes the
 * matching field just as typing into it would.
 */
internal fun setOldPhoneNumberValue(state: MutableState<String>, value: String) { state.value = value }
internal fun newPhoneNumberValue(state: MutableState<String>) = state.value
internal fun setNewPhoneNumberValue(state: MutableState<String>, value: String) { state.value = value }
internal fun setVerificatonCodeValue(state: MutableState<String>, value: String) { state.value = value }
internal fun setOriginalPasswordValue(state: MutableState<String>, value: String) { state.value = value }

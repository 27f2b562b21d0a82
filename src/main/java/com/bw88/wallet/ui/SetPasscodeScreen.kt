/*
 * Shows a form where the user enters their account password and a new passcode of 4 to 6
 * characters, then sets or removes the stored passcode. All input, the error text, the busy flag
 * and whether a passcode exists live in remembered MutableState values that the local functions
 * submit and submitRemove read and update. Each function checks its fields first and stops at the
 * first failure, showing an error through showError. Only then does it launch a coroutine that
 * calls viewModel.verifyPassword and then viewModel.setPasscode. While that runs, showBusy shows
 * BusyDialog, and the REMOVE button appears only while isPasscodeAvailable is true.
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import timber.log.Timber

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SetPasscodeScreen(
    viewModel: SetPasscodeViewModel = viewModel(),
    navigate: (route: String, params: Map<String, Any>?) -> Unit,
    onBack: (params: Map<String, Any>?) -> Unit,
    navigateFirst: () -> Unit
) {
    // The same context is passed to the view model's passcode calls and to the toast and error
    // helpers.
    val context = LocalContext.current

    // Holds the account password; both submit and submitRemove need it.
    val originalPassword = remember { mutableStateOf("") }
    val newPasscode = remember { mutableStateOf("") }
    val confirmPasscode = remember { mutableStateOf("") }
    // Read once when first composed and remembered; later changes to the stored passcode are
    // picked up only through the assignments in submit and submitRemove.
    val isPasscodeAvailable = remember { mutableStateOf(viewModel.isPasscodeAvailable(context)) }
    // Holds the message drawn under the fields; clearError runs at the start of each submit so
    // stale messages do not linger.
    val error = remember { mutableStateOf("") }

    val showBusy = remember { mutableStateOf(false) }

    // The scope is tied to this composition, so leaving the screen cancels any verify or set call
    // still running.
    val coroutineScope = rememberCoroutineScope()

    // Checks run in order: the three required fields, then the length, then the match, and only
    // the first failing check is reported.
    fun submit() {
        clearError(error)

        if (originalPassword.value.isEmpty()) {
            showError(error, context, "Password is required")
            return
        }

        if (newPasscode.value.isEmpty()) {
            showError(error, context, "New Passcode is required")
            return
        }

        if (confirmPasscode.value.isEmpty()) {
            showError(error, context, "Confirm Passcode is required")
            return
        }

        // For example, "123" fails here with length 3, while "1234" and "123456" pass; typing
        // cannot exceed 6 because the field handlers cap it.
        if (newPasscode.value.length < 4 || newPasscode.value.length > 6) {
            showError(error, context, "Passcode must be between 4 to 6 number")
            return
        }

        // For example, "12345" against "12354" passes the length check but stops here, so no
        // network or storage call is made.
        if (newPasscode.value != confirmPasscode.value) {
            showError(error, context, "New Passcode and Confirm Passcode does not match")
            return
        }

        coroutineScope.launch {
            showBusy.value = true

            try {
                // verifyPassword comes first, so if it throws, setPasscode is skipped and the
                // exception's message is shown as the error.
                viewModel.verifyPassword(originalPassword.value)
                viewModel.setPasscode(context, newPasscode.value)
                showToast(context, "Successful")
                isPasscodeAvailable.value = true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.d(e)
                showError(error, context, e.message.toString())
            }

            // Reached after both success and failure because the catch handles Exception; a
            // cancellation of the coroutine scope is passed on and skips this reset.
            showBusy.value = false
        }
    }

    // Needs only the password; the passcode fields are ignored when removing.
    fun submitRemove() {
        clearError(error)

        if (originalPassword.value.isEmpty()) {
            showError(error, context, "Password is required")
            return
        }

        coroutineScope.launch {
            showBusy.value = true

            try {
                viewModel.verifyPassword(originalPassword.value)
                // Passing null rather than a passcode is how this screen asks the view model to
                // clear the stored passcode.
                viewModel.setPasscode(context, null)

                showToast(context, "Successful")
                // Hides the REMOVE button only after a successful removal; a successful set shows
                // it.
                isPasscodeAvailable.value = false
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.d(e)
                showError(error, context, e.message.toString())
            }

            showBusy.value = false
        }
    }

    // The back arrow calls onBack with null, so no result parameters go back to the previous
    // screen.
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Set Passcode") },
            navigationIcon = {
                IconButton(
                    onClick = {
                        onBack(null)
                    },
                    content = { Icon(Icons.Filled.ArrowBack, null) }
                )
            }
        )
    }) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                OutlinedTextField(
                    label = { Text("Password") },
                    modifier = Modifier,
                    value = originalPassword.value,
                    onValueChange = { originalPassword.value = it },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true
                )

                OutlinedTextField(
                    label = { Text("New Passcode") },
                    modifier = Modifier,
                    value = newPasscode.value,
                    onValueChange = { if (it.length <= 6) newPasscode.value = it },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true
                )

                OutlinedTextField(
                    label = { Text("Confirm Passcode") },
                    modifier = Modifier,
                    value = confirmPasscode.value,
                    onValueChange = { if (it.length <= 6) confirmPasscode.value = it },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        submit()
                    }),
                    singleLine = true
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Always laid out, even with an empty message, so the buttons below keep their
                // position when an error appears.
                Text(text = error.value, modifier = Modifier.padding(horizontal = 16.dp), color = Color.Red)

                Spacer(modifier = Modifier.height(16.dp))

                Button(onClick = { submit() }, content = { Text("SUBMIT") })

                // Shown only when a passcode was found at first composition or after a successful
                // set, and hidden after a successful removal.
                if (isPasscodeAvailable.value) {
                    Button(onClick = { submitRemove() }, content = { Text("REMOVE") })
                }
            }

            // Drawn inside the Box after the Column, so the dialog sits above the form while
            // showBusy is true.
            if (showBusy.value) {
                BusyDialog(stringResource(R.string.loading))
            }
        }
    }
}

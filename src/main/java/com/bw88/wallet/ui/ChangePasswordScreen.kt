/*
 * Runs a Compose screen that changes the account password, or sets a new one without the old one
 * when the view model is in reset mode. The field texts live in remembered MutableState holders,
 * and the keyboard Done action and the Change button both pass them to submit. submit checks the
 * input locally, then launches a coroutine that calls the view model's verify and change methods,
 * shows a toast, navigates and signs out. Errors are written to the red text under the fields and
 * also shown as a toast, and a busy flag shows a dialog while the coroutine runs.
 */
package com.bw88.wallet.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

@ExperimentalMaterial3Api
@Composable
fun ChangePasswordScreen(
    viewModel: ChangePasswordViewModel = viewModel(),
    navigate: (String, Map<String, Any?>?) -> Unit,
    onBack: (Map<String, Any?>?) -> Unit,
    navigateFirst: () -> Unit
) {
    // The holders themselves, not their strings, are handed to submit, so it reads the text
    // current at tap time and can write the error state that the Text below observes.
    val originalPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    // Read on each recomposition. When true, the original-password field is hidden, its emptiness
    // check is skipped and verifyPassword is not called.
    val resetPassword = viewModel.resetPasswordMode
    // A delegated var cannot be passed by reference, so submit receives a setter lambda that
    // writes it; changing it recomposes the screen and shows or hides the BusyDialog.
    var showBusy by remember { mutableStateOf(false) }
    // This scope belongs to this composition, so the submit coroutine is cancelled if the screen
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(id = R.string.change_password)) },
                navigationIcon = {
                    IconButton(onClick = { onBack(null) }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier.padding(innerPadding)
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only in normal change mode; in reset mode the Column starts with the
                // new-password field.
                if (!resetPassword) {
                    OutlinedTextField(
                        label = { Text(text = "Original Password") },
                        value = originalPassword.value,
                        onValueChange = { originalPassword.value = it },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Next
                        ),
                        singleLine = true
                    )
                }
                OutlinedTextField(
                    label = { Text(text = "New Password") },
                    value = newPassword.value,
                    onValueChange = { newPassword.value = it },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true
                )
                // The only field with ImeAction.Done; pressing it submits exactly as the Change
                // button does.
                OutlinedTextField(
                    label = { Text(text = "Confirm Password") },
                    value = confirmPassword.value,
                    onValueChange = { confirmPassword.value = it },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        submit(
                            resetPassword,
                            coroutineScope,
                            error,
                            originalPassword,
                            context,
                            newPassword,
                            confirmPassword,
                            viewModel,
                            navigateFirst,
                            showBusy = { showBusy = it }
                        )
                    }),
                    singleLine = true
                )
                Spacer(modifier = Modifier.height(16.dp))
                // An empty string draws no text, but the Text and both 16.dp spacers keep the
                // button at the same position whether or not an error is showing.
                Text(
                    text = error.value,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color.Red
                )
                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    content = { Text("Change") },
                    onClick = {
                        submit(
                            resetPassword,
                            coroutineScope,
                            error,
                            originalPassword,
                            context,
                            newPassword,
                            confirmPassword,
                            viewModel,
                            navigateFirst,
                            showBusy = { showBusy = it }
                        )
                    }
                )
            }
            // Declared after the Column inside the Box, so it is drawn on top of the form.
            if (showBusy) BusyDialog(stringResource(id = R.string.loading))
        }
    }
}

/**
 * Validates the form and, if every check passes, runs the password change asynchronously and
 * reports the result through error, toasts and showBusy.
 */
private fun submit(
    resetPasswordMode: Boolean,
    coroutineScope: CoroutineScope,
    error: MutableState<String>,
    originalPassword: MutableState<String>,
    context: Context,
    newPassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    model: ChangePasswordViewModel,
    navigateFirst: () -> Unit,
    showBusy: (show: Boolean) -> Unit
) {
    // Clears the previous message first, so an earlier error does not stay on screen when this
    // attempt passes validation.
    clearError(error)

    // The first true branch wins, so only one message appears. Example: new "abc" and confirm
    // "abd" gives the 8-character message and never reaches the mismatch check. The length is
    // String.length, counted in UTF-16 chars.
    val message = when {
        !resetPasswordMode && originalPassword.value.isEmpty() -> "Original Password is required"
        newPassword.value.isEmpty() -> "New Password is required"
        confirmPassword.value.isEmpty() -> "Confirm Password is required"
        newPassword.value.length < 8 -> "Password must be at least 8 characters"
        newPassword.value != confirmPassword.value -> "New Password and Confirm Password does not match"
        else -> null
    }

    // let is inline, so this return leaves submit itself and no coroutine is launched for invalid
    // input.
    message?.let {
        showError(error, context, it)
        return
    }

    coroutineScope.launch {
        showBusy(true)
        try {
            // If verifyPassword or changePassword throws, the steps after it are skipped and
            // control goes to the catch.
            if (!resetPasswordMode) model.verifyPassword(originalPassword.value)
            model.changePassword(newPassword.value)
            showToast(context, "Successful")
            // Navigation runs before signOut, and both run only after changePassword returned
            // without throwing.
            navigateFirst()
            model.signOut()
        } catch (e: Exception) {
            Timber.d(e)
            // The exception message becomes both the on-screen error and the toast text.
            showError(error, context, e.message.toString())
        }
        // Placed after the try/catch, so the dialog is hidden after success and after any caught
        // exception.
        showBusy(false)
    }
}

/**
 * Uses LENGTH_LONG for every toast on this screen, both success and error messages.
 */
fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

/**
 * Sets the persistent on-screen error and shows the same text as a transient toast.
 */
fun showError(error: MutableState<String>, context: Context, message: String) {
    error.value = message
    showToast(context, message)
}

/**
 * An empty string is the no-error value read by the error Text.
 */
fun clearError(error: MutableState<String>) {
    error.value = ""
}

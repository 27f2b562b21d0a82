/*
 * Shows a passcode form and passes the entered passcode to the view model to unlock, reporting
 * failures both inline and as a toast. Remembered Compose state holds the typed passcode, the last
 * error text and a busy flag. The keyboard's Done action and the Submit button both call submit(),
 * which rejects an empty entry and then runs the unlock in a coroutine while a busy dialog covers
 * the form.
 */
package com.bw88.wallet.ui.sub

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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.bw88.wallet.R
import com.bw88.wallet.ui.BusyDialog
import com.bw88.wallet.ui.PasscodeLockViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PasscodeLockScreen(viewModel: PasscodeLockViewModel) {
    // Held with remember, so the typed text survives recomposition but is not saved across
    // configuration changes.
    val passcode = remember { mutableStateOf("") }
    val error = remember {mutableStateOf("")}
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val showBusy = remember { mutableStateOf(false) }

    // Sets the red inline text and also shows a long toast, so every error appears in both places.
    fun showError(msg: String) {
        error.value = msg
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    // Clears the old error first, so a stale message is not left on screen while a new attempt
    // runs.
    fun submit() {
        error.value = ""
        // Blank input stops here, so no coroutine is launched and no busy dialog appears.
        if (passcode.value.isEmpty()) {
            showError("Passcode is required")
            return
        }

        // Runs in the composition's coroutine scope, with the busy flag raised before the unlock
        // call and lowered after it returns.
        scope.launch {
            showBusy.value = true
            // On a false result, the passcode stays in the field so the user can edit it and
            // retry.
            if (!viewModel.unlock(context, passcode.value)) {
                showError("Passcode incorrect")
            }
            showBusy.value = false
        }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Unlock") }) }
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The numeric keyboard is only a hint, since onValueChange stores any text
                // unchanged.
                OutlinedTextField(
                    value = passcode.value,
                    onValueChange = { passcode.value = it },
                    label = { Text("Passcode") },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = { submit() }),
                    singleLine = true
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = error.value,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color.Red
                )
                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    onClick = { submit() },
                    content = { Text("Submit") },
                )
            }

            // Inside the Box, so the dialog is drawn over the form for as long as the flag is set.
            if (showBusy.value) {
                BusyDialog(stringResource(R.string.loading))
            }
        }
    }
}

/*
 * Compose sign-in form that keeps the username, password, error text and busy flag in local state,
 * and fills the username from DataStore. Submitting checks the fields, then runs the view model's
 * sign-in in a coroutine. On success it removes any anonymous account, stores the username and
 * navigates according to the returned status. Failures appear both as red text under the fields
 * and as a long toast, and a busy dialog covers the form while the request runs.
 */
package com.bw88.wallet.ui

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.Screen
import com.bw88.wallet.lib.AppSingleton.Companion.dataStore
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import timber.log.Timber

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SignInScreen(
	model: SignInViewModel = viewModel(),
	onBack: (Map<String, Any?>?) -> Unit,
	navigate: (route: String, params: Map<String, Any>?, inclusive: Boolean) -> Unit
) {
	var username by remember { mutableStateOf("") }
	val password = remember { mutableStateOf("") }
	var error by remember { mutableStateOf("") }
	// Drives the BusyDialog at the bottom of the layout; it is set true only for the duration of
	// signIn.
	val showBusy = remember { mutableStateOf(false) }
	val coroutineScope = rememberCoroutineScope()
	val context = LocalContext.current
	val usernameDataStoreKey = stringPreferencesKey("username")

	// The stored username fills the field when it arrives from DataStore
	val storedUsername = context.dataStore.data.collectAsState(initial = null)
	// Keyed on the stored value, so the field is filled once when DataStore emits (and again only if
	// the stored name changes); text typed afterwards is kept.
	LaunchedEffect(storedUsername.value?.get(usernameDataStoreKey)) { storedUsername.value?.get(usernameDataStoreKey)?.let { username = it } }

	fun showToast(message: String) {
		Toast.makeText(
			context,
			message,
			Toast.LENGTH_LONG
		).show()
	}

	fun showError(message: String) {
		error = message
		showToast(message)
	}

	suspend fun saveUsername(username: String) {
		context.dataStore.edit { preferences ->
			preferences[usernameDataStoreKey] = username
		}
	}

	// The steps run in order: the busy flag goes on, the model signs in, the anonymous clean-up
	// runs, the name is saved, and only then does navigation happen, so a failure at any earlier
	// step skips navigation.
	suspend fun signIn(username: String, brand: String, password: String) {
		showBusy.value = true
		try {
			val status = model.signIn(username, brand, password)

			// When the model holds an anonymous uid, that account is deleted only after the real
			// sign-in has returned.
			model.anonymousUid?.let {
				// The user is signed in by now, so a failed clean-up is only logged.
				try {
					model.deleteAnonymousUser(it)
				} catch (exception: Exception) {
					Timber.w(exception)
				}
			}

			// The name is stored only after a successful sign-in, so a rejected name never
			// replaces the saved one that prefills the field next time.
			saveUsername(username)

			showBusy.value = false
			// PASSWORD_RESET goes to the change-password screen and every other status goes Home;
			// both pass inclusive as true, unlike the forgot-password link.
			when (status) {
				SignInStatus.PASSWORD_RESET -> navigate(Screen.ChangePassword.route, null, true)
				else -> {
					showToast("Welcome")
					navigate(Screen.Home.route, null, true)
				}
			}
		} catch (exception: FirebaseAuthInvalidUserException) {
			showError("Invalid User")
		} catch (exception: FirebaseAuthInvalidCredentialsException) {
			showError("Invalid Password")
		} catch (exception: CancellationException) {
			throw exception
		} catch (exception: Exception) {
			Timber.w(exception)
			// The template turns a null message into the text "null".
			showError("${exception.message}")
		}
		showBusy.value = false
	}

	fun submit() {
		// Clears any earlier message, so a stale error does not stay on screen while a new attempt
		// runs.
		error = ""

		// Whitespace alone counts as empty, since the name is trimmed before signing in.
		if (username.isBlank()) {
			// showError returns Unit, so this both reports the problem and leaves submit.
			return showError("Username is required")
		}

		// The password is not trimmed, so a password of spaces passes this check and is sent as
		// typed.
		if (password.value.isEmpty()) {
			return showError("Password is required")
		}

		coroutineScope.launch {
			// For example, " alice " is sent as "alice", and the brand always comes from the
			// string resource.
			signIn(username.trim(), context.getString(R.string.brand), password.value)
		}
	}

	// The system back gesture behaves like the toolbar arrow and passes no result.
	BackHandler {
		onBack(null)
	}

	Scaffold(
		topBar = {
			TopAppBar(
				title = { Text(stringResource(R.string.sign_in)) },

				navigationIcon = {
					IconButton(onClick = { onBack(null) }) {
						Icon(Icons.AutoMirrored.Filled.ArrowBack, "retour")
					}
				},

				actions = {
					TextButton(
						onClick = {
							navigate(Screen.ForgotPassword.route, null, false)
						},
					) { Text(stringResource(R.string.forgot_password)) }
				}
			)
		}
	) { contentPadding ->
		Box(modifier = Modifier.padding(contentPadding)) {
			Column(
				modifier = Modifier.fillMaxSize(),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				OutlinedTextField(
					value = username,
					onValueChange = { text -> username = text },
					label = { Text("Username") },
					keyboardOptions = KeyboardOptions(
						keyboardType = KeyboardType.Text,
						imeAction = ImeAction.Next
					),
					singleLine = true,
				)
				OutlinedTextField(
					value = password.value,
					onValueChange = { text -> password.value = text },
					label = { Text("Password") },
					visualTransformation = PasswordVisualTransformation(),
					keyboardOptions = KeyboardOptions(
						keyboardType = KeyboardType.Password,
						imeAction = ImeAction.Done
					),
					keyboardActions = KeyboardActions(
						onDone = { submit() }
					),
					singleLine = true,
				)
				Spacer(modifier = Modifier.height(16.dp))
				// Stays empty until a validation or sign-in failure sets the message.
				Text(
					text = error,
					modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
					color = Color.Red
				)
				Spacer(modifier = Modifier.height(16.dp))
				Button(
					onClick = { submit() },
				) {
					Text("Sign In")
				}
			}
			// Drawn inside the Box after the Column, so the dialog sits over the form while a
			// request is running.
			if (showBusy.value) BusyDialog(stringResource(R.string.loading))
		}
	}
}

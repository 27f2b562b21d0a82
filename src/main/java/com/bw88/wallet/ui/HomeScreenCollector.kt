package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.bw88.wallet.BuildConfig
import com.bw88.wallet.R
import com.bw88.wallet.Screen
import com.bw88.wallet.lib.AppSingleton
import com.bw88.wallet.lib.AppSingleton.Companion.dataStore
import com.bw88.wallet.model.Brand
import com.bw88.wallet.model.LiveChat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Applies each brand config Home receives: a newer version opens Download Update; the live chat
 * and passcode settings fill the states the top bar reads; a new start message shows once in the
 * snackbar; with passcodes enabled and none stored, a snackbar prompts once to set one.
 */
class HomeScreenCollector(
    private val navigate: (String, Map<String, Any>?) -> Unit,
    private val lastStartMessage: String,
    private val snackbarHostState: SnackbarHostState,
    private val scope: CoroutineScope,
    private val promptSetPasscodeKey: Preferences.Key<String>,
    private val context: Context,
    private val liveChatState: MutableState<LiveChat?>,
    private val enablePasscodeState: MutableState<Boolean>,
    private val lastStartMessageState: State<Preferences?>,
    private val lastStartMessageKey: Preferences.Key<String>
) : FlowCollector<Brand.Config?> {

    override suspend fun emit(value: Brand.Config?) {
        // A brand document without a config leaves everything as it is.
        val android = value?.android ?: return

        val versionCode = android.versionCode
        // Only a strictly newer version opens the update; an equal, older or missing one falls
        // through to the other settings.
        if (versionCode != null && versionCode > BuildConfig.VERSION_CODE) {
            // Without a url the update screen falls back to R.string.download_url.
            val args = mutableMapOf<String, Any>("versionCode" to versionCode)
            android.downloadUrl?.let { args["url"] = it }
            navigate(Screen.DownloadUpdate.route, args)
            // Returning here leaves chat, passcode and start message untouched while the update
            // screen is open.
            return
        }

        val license = android.liveChatLicense
        // An empty licence counts as none and clears the chat state, the same as a missing one.
        liveChatState.value = if (license.isNullOrEmpty()) null else LiveChat(android.liveChatGroup, license)
        // A missing flag means disabled.
        enablePasscodeState.value = android.enablePasscode == true

        // lastStartMessage is empty until the data store's first snapshot arrives, and the
        // snapshot may be newer than the effect's key: read the stored value now.
        val preferences = lastStartMessageState.value ?: context.dataStore.data.first()
        // With no stored value, the message the screen already has counts as saved.
        val savedStartMessage = preferences[lastStartMessageKey] ?: lastStartMessage

        // Snackbars run in the screen's scope: saving the message restarts the effect that
        // collects this config.
        val startMessage = android.startMessage
        // Example: saved "Hi" and config "Hi" shows nothing; config "Hello" shows once; a null or
        // empty config message never shows.
        val isNewStartMessage = !startMessage.isNullOrEmpty() && startMessage != savedStartMessage
        if (isNewStartMessage) {
            scope.launch { snackbarHostState.showSnackbar(startMessage) }
        }

        // Skipped once the prompt flag is stored or a passcode is already saved in secure
        // preferences.
        if (enablePasscodeState.value && preferences[promptSetPasscodeKey] == null
            && AppSingleton.getSecurePreferences(context).getString("passcode", null) == null
        ) {
            // The flag is written before the snackbar, so the prompt is not offered again even if
            // it is dismissed or the collector is cancelled.
            context.dataStore.edit { it[promptSetPasscodeKey] = "true" }
            scope.launch {
                val result = snackbarHostState.showSnackbar(
                    message = "Please set a passcode",
                    actionLabel = context.getString(R.string.setPasscode),
                    duration = SnackbarDuration.Long
                )
                // Only the action button leads on; a timeout or swipe leaves without navigating.
                if (result == SnackbarResult.ActionPerformed) {
                    navigate(Screen.SetPasscode.route, null)
                }
            }
        }

        // Saved last, since the new value restarts the effect and cancels this collector.
        if (isNewStartMessage) {
            saveLastStartMessage(context, lastStartMessageKey, startMessage)
        }
    }
}

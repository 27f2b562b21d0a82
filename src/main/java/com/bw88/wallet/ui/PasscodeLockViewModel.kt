/*
 * Checks for a passcode kept in secure preferences and verifies it. The unlock result is held as
 * Compose state, so the lock screen recomposes when it changes.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.AppSingleton
import timber.log.Timber

class PasscodeLockViewModel : ViewModel() {

    var isPasscodeOk by mutableStateOf(false)

    fun isPasscodeAvailable(context: Context): Boolean {
        var ok = false
        // Any failure while reading secure preferences is logged and reported as no passcode.
        try {
            val prefs = AppSingleton.getSecurePreferences(context)
            val passcode = prefs.getString("passcode", null)
            ok = passcode != null
        } catch (e: Exception) {
            Timber.e(e, "isPasscodeAvailable")
        }
        return ok
    }

    /**
     * Returns true and sets isPasscodeOk only when the input equals the stored value; nothing here
     * sets it back to false. If no passcode is stored, null never equals the input, so the result
     * is false.
     */
    fun unlock(context: Context, passcode: String): Boolean {
        val prefs = AppSingleton.getSecurePreferences(context)
        val storedPasscode = prefs.getString("passcode", null)
        if (storedPasscode == passcode) {
            isPasscodeOk = true
            Timber.d("isPasscodeOk=$isPasscodeOk")
            return true
        }

        return false
    }
}

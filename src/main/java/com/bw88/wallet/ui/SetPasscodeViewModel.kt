/*
 * Reauthenticates the signed-in Firebase user with a password and keeps a passcode in the app's
 * secure preferences under the key "passcode". isPasscodeAvailable reports only whether that key
 * is present, and setPasscode with null clears it.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.AppSingleton
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.tasks.await

class SetPasscodeViewModel : ViewModel() {
    val auth = Firebase.auth

    val functions: FirebaseFunctions
        get() = AppSingleton.firebaseFunctions

    /**
     * Suspends until Firebase reauthentication finishes and throws its failure; with no signed-in
     * user nothing is reauthenticated and it returns normally.
     */
    suspend fun verifyPassword(password: String?) {

        val email = auth.currentUser?.email ?: ""
        val credential = EmailAuthProvider.getCredential(email, password)
        auth.currentUser?.reauthenticate(credential)?.await()
    }

    fun isPasscodeAvailable(context: Context): Boolean {
        val securePrefs = AppSingleton.getSecurePreferences(context)
        val passcode = securePrefs.getString("passcode", null)
        return passcode != null
    }

    suspend fun setPasscode(context: Context, passcode: String?) {

        val securePrefs = AppSingleton.getSecurePreferences(context)
        val editor = securePrefs.edit()
        // Null removes the key, so isPasscodeAvailable then returns false.
        if (passcode == null) {
            editor.remove("passcode")
        } else {
            editor.putString("passcode", passcode)
        }
        editor.apply()
    }

}

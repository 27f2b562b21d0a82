/*
 * Runs a password-confirmed phone number change for the signed-in Firebase user. Reauthentication
 * uses the account email and a password, and two Firebase callable functions first send a code and
 * then apply the change. Each suspend function awaits its Firebase task, so a failure reaches the
 * caller as a thrown exception.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.AppSingleton
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class ChangePhoneNumberViewModel: ViewModel() {
    val auth: FirebaseAuth = Firebase.auth
    /**
     * Read from AppSingleton on every access rather than captured once.
     */
    val functions: FirebaseFunctions get() = AppSingleton.firebaseFunctions

    suspend fun verifyPassword(password: String) {
        // With no signed-in user the email is empty, and the safe calls below skip
        // reauthentication, so the function returns normally.
        val email = auth.currentUser?.email ?: ""
        // Prompt the user to re-provide their sign-in credentials
        val credential = EmailAuthProvider.getCredential(email, password)

        auth.currentUser?.reauthenticate(credential)?.await()
    }

    suspend fun requestVerificationCode(oldPhoneNumber: String, newPhoneNumber: String) {
        val data = hashMapOf(
            "oldPhoneNumber" to oldPhoneNumber,
            "newPhoneNumber" to newPhoneNumber,
        )
        functions.getHttpsCallable("requestVerificationCode")
            .call(data)
            .await()
    }

    suspend fun changePhoneNumber(
        oldPhoneNumber: String,
        newPhoneNumber: String,
        verificationCode: String
    ) {
        val data = hashMapOf(
            "oldPhoneNumber" to oldPhoneNumber,
            "newPhoneNumber" to newPhoneNumber,
            "verificationCode" to verificationCode,
        )
        // The call result is only logged; the function returns nothing to the caller.
        val result = functions.getHttpsCallable("changePhoneNumber")
            .call(data)
            .await()

        Timber.d("result=$result")
    }
}

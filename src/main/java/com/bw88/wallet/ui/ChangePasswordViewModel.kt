/*
 * Backs a password-change flow on Firebase: verifyPassword reauthenticates the signed-in user,
 * changePassword sends the new password to the "changePassword" callable function, and signOut
 * ends the session. Failures of awaited tasks surface as exceptions.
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

class ChangePasswordViewModel : ViewModel() {
    val auth: FirebaseAuth = Firebase.auth
    val functions: FirebaseFunctions
        get() = AppSingleton.firebaseFunctions

    suspend fun verifyPassword(password: String) {
        // With no signed-in user, reauthenticate is never called and the method returns without
        // error.
        val authCredential = EmailAuthProvider.getCredential(auth.currentUser?.email ?: "", password)
        auth.currentUser?.reauthenticate(authCredential)?.await()
    }

    val resetPasswordMode: Boolean
        get() = auth.currentUser?.uid?.contains("-reset@") ?: false

    suspend fun changePassword(password: String) {
        val changePasswordRequest = hashMapOf("password" to password)

        val result = functions.getHttpsCallable("changePassword")
            .call(changePasswordRequest).await()
        Timber.d("result=$result")
    }

    suspend fun signOut() {
        auth.signOut()
    }
}

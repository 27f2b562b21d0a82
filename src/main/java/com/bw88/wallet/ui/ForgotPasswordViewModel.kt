/*
 * Requests a password reset by calling the resetPassword callable Cloud Function with the phone
 * number and brand.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.AppSingleton
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class ForgotPasswordViewModel : ViewModel() {
    /**
     * Read from AppSingleton on every access rather than stored in this model.
     */
    val functions: FirebaseFunctions
        get() = AppSingleton.firebaseFunctions

    /**
     * Nulls are sent as is; await suspends until the call ends and rethrows a failed task's
     * exception to the caller.
     */
    suspend fun resetPassword(phoneNumber: String?, brand: String?) {
        val data = hashMapOf(
            "phoneNumber" to phoneNumber,
            "brand" to brand
        )
        val result = functions
            .getHttpsCallable("resetPassword")
            .call(data)
            .await()
        Timber.d("result=${result.data}")
    }
}

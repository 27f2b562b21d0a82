/*
 * Sends registration and password-reset requests to Firebase callable functions and reads the
 * brand config. Both requests suspend until the function finishes, and their results are only
 * logged.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.AppSingleton
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.model.Brand
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class RegisterViewModel : ViewModel() {

    private val db = Firebase.firestore
    /**
     * This repo is given no user id.
     */
    private val dbRepo = DbRepo(db, null)

    /**
     * Read from AppSingleton on every access rather than stored here.
     */
    private val functions get() = AppSingleton.firebaseFunctions

    fun fetchConfig(brand: String): Flow<Brand.Config?> {
        return dbRepo.fetchConfig(brand)
    }

    suspend fun register(brand: String, phoneNumber: String, refferralCode: String) {
        val data = hashMapOf(
            "phoneNumber" to phoneNumber, "brand" to brand, "refferralCode" to refferralCode
        )
        // await rethrows a failed call, so errors reach whoever called register. The map keys are
        // the field names the function receives.
        var result = functions.getHttpsCallable("register").call(data).await()
        Timber.d("result=${result.data}")
    }

    suspend fun resetPassword(phoneNumber: String, brand: String) {
        val data = hashMapOf(
            "phoneNumber" to phoneNumber, "brand" to brand
        )
        val result = functions.getHttpsCallable("resetPassword").call(data).await()
        Timber.d("result=${result.data}")
    }

}

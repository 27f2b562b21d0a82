/*
 * Gives the home screen Firebase auth, the brand config stream and a check for a stored passcode.
 * Data is read through a DbRepo bound to the signed-in user's id.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.AppSingleton
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.lib.Helper
import com.bw88.wallet.model.Brand
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow

/**
 * Active Screen: HomeScreen
 */
class HomeViewModel : ViewModel() {

    private val db = Firebase.firestore
    val auth = Firebase.auth
    /**
     * This is declared after auth, which getUserId reads. The id is captured once, so a later
     * sign-in does not change the repo's user.
     */
    private val dbRepo = DbRepo(db, getUserId())

    fun getUserId(): String? {
        return Helper.getUserId(auth)
    }

    fun fetchConfig(brand: String): Flow<Brand.Config?> {
        return dbRepo.fetchConfig(brand)
    }

    fun isPasscodeAvailable(context: Context): Boolean {
        val prefs = AppSingleton.getSecurePreferences(context)
        val passcode = prefs.getString("passcode", null)
        return passcode != null
    }
}

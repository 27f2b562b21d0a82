/*
 * Gives web screens the brand configuration as a Flow from DbRepo, and exposes the auth instance
 * and the current user id publicly.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.lib.Helper
import com.bw88.wallet.model.Brand
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow

class WebViewModel: ViewModel() {
    private val db: FirebaseFirestore = Firebase.firestore
    val auth: FirebaseAuth = Firebase.auth
    /**
     * Must stay below auth because initializers run in declaration order and getUserId reads auth.
     */
    private val dbRepo = DbRepo(db, getUserId())

    fun getUserId(): String? {
        return Helper.getUserId(auth)
    }

    fun fetchConfig(brand: String): Flow<Brand.Config?> = dbRepo.fetchConfig(brand)
}

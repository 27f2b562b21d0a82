/*
 * Exposes a brand's configuration as a Flow of a nullable Brand.Config by delegating to a DbRepo
 * built on the default Firestore instance.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.model.Brand
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow

class DownloadUpdateScreenViewModel : ViewModel() {
    private val db: FirebaseFirestore = Firebase.firestore
    private val dbRepo = DbRepo(db, null)
    fun fetchConfig(brand: String): Flow<Brand.Config?> {
        return dbRepo.fetchConfig(brand)
    }
}

/*
 * Creates pending transfer transactions under a brand in Firestore. createRef reserves an auto-id
 * document reference without writing anything, then addTransfer fills fixed fields into the
 * caller's map and writes it to that reference.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.lib.Helper
import com.bw88.wallet.model.Transaction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class TransferViewModel: ViewModel() {
    private val db: FirebaseFirestore = Firebase.firestore
    private val auth: FirebaseAuth = Firebase.auth
    private val dbRepo = DbRepo(db, getUserId())

    private fun getUserId(): String? {
        return Helper.getUserId(auth)
    }

    fun fetchGames(brand: String): Flow<Map<String?, String>> = dbRepo.fetchGames(brand)

    fun createRef(brand: String): DocumentReference {
        val brandRef = db.collection("brand").document(brand)
        val transRef = brandRef.collection("transaction").document()
        return transRef
    }

    /**
     * Mutates the caller's map: created is kept if present, otherwise it becomes a server
     * timestamp, while type, status, userId and active always overwrite caller values. set
     * replaces any existing document at ref, and await suspends until the write finishes,
     * rethrowing its failure.
     */
    suspend fun addTransfer(ref: DocumentReference, brand: String, data: MutableMap<String, Any?>) {
        if (!data.containsKey("created")) {
            data["created"] = FieldValue.serverTimestamp()
        }
        data["type"] = Transaction.Type.TRANSFER
        data["status"] = Transaction.Status.PENDING
        // Throws if no user id is available, before anything is written.
        data["userId"] = getUserId()!!
        data["active"] = true
        Timber.d("data=$data")
        val task = ref.set(data)
        task.await()
    }
}

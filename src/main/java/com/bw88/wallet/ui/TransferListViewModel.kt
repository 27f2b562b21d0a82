/*
 * Streams the signed-in user's transfer transactions for one brand as a live Firestore query
 * wrapped in a Flow, and passes game lookups through to DbRepo. Each snapshot the listener
 * receives becomes one Resource, either success with the parsed list or error, and the listener
 * lives exactly as long as the flow is collected.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.lib.Helper
import com.bw88.wallet.lib.Resource
import com.bw88.wallet.model.Transaction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import timber.log.Timber

class TransferListViewModel: ViewModel() {
    private val db: FirebaseFirestore = Firebase.firestore
    private val auth: FirebaseAuth = Firebase.auth
    /**
     * Must be declared after auth because property initializers run in order and getUserId reads
     * auth; the user id is captured once, here.
     */
    private val dbRepo = DbRepo(db, getUserId())

    private fun getUserId(): String? {
        return Helper.getUserId(auth)
    }

    fun fetchGames(brand: String): Flow<Map<String?, String>> = dbRepo.fetchGames(brand)

    fun fetchTransfers(brand: String, refresh: Int? = null): Flow<Resource<List<Transaction>>> = callbackFlow {
        val transCollection = db.collection("brand").document(brand).collection("transaction")
        // Newest first and capped at 100, so with 150 matching documents only the 100 latest by
        // created arrive.
        val orderQuery = transCollection.whereEqualTo("userId", getUserId())
            .whereEqualTo("active", true)
            .whereEqualTo("type", Transaction.Type.TRANSFER)
            .orderBy("created", Query.Direction.DESCENDING)
            .limit(100)
        val subscription = orderQuery.addSnapshotListener { snapshot, err ->
            val res = if (err != null || snapshot == null) {
                Timber.w(err)
                Resource.error(err.toString(), null)
            } else {
                val data = mutableListOf<Transaction>()
                for (s in snapshot) {
                    // Documents that toObject cannot map are skipped, so the list can be shorter
                    // than the snapshot.
                    val trans = Transaction.toObject(s)
                    if (trans != null) {
                        data.add(trans)
                    }
                }
                Resource.success(data)
            }
            trySend(res)
        }
        // Keeps the flow open until the collector cancels, then detaches the listener.
        awaitClose {
            subscription.remove()
        }
    }
}

/*
 * Feeds the deposit list screen from Firestore. Lookup methods forward to one DbRepo built at
 * construction, which holds the user id read at that moment, while fetchDeposits reads the id
 * again on each call. fetchDeposits wraps a live query in a cold Flow, so each collector gets its
 * own snapshot listener and one Resource per change.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel

import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.lib.Helper
import com.bw88.wallet.lib.Resource
import com.bw88.wallet.model.Brand
import com.bw88.wallet.model.PaymentAccount
import com.bw88.wallet.model.Transaction
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import timber.log.Timber

class DepositListViewModel : ViewModel() {
    private val db = Firebase.firestore
    private val auth = Firebase.auth
    /**
     * This relies on db and auth being declared above it, because property initializers run in
     * order and getUserId reads auth.
     */
    private val dbRepo = DbRepo(db, getUserId())

    private fun getUserId(): String? = Helper.getUserId(auth)

    fun fetchConfig(brand: String): Flow<Brand.Config?> {
        return dbRepo.fetchConfig(brand)
    }

    fun fetchGames(brand: String): Flow<Map<String?, String>> {
        return dbRepo.fetchGames(brand)
    }

    fun fetchBankAccounts(brand: String): Flow<Map<String?, String>> {
        return dbRepo.fetchBankAccounts(brand, false)
    }

    fun fetchPaymentAccountsList(brand: String): Flow<List<PaymentAccount>> {
        return dbRepo.fetchPaymentAccountsList(brand)
    }

    fun formatPaymentAccountsToMap(items: List<PaymentAccount>): Map<String?, String> {
        return dbRepo.formatPaymentAccountsToMap(items, false)
    }

    fun fetchDepositPackages(brand: String): Flow<Map<String?, String>> {
        return dbRepo.fetchDepositPackages(brand)
    }

    fun fetchDeposits(brand: String, refreshItems: Int? = null): Flow<Resource<MutableList<Transaction>?>> = callbackFlow {
        val ref = db.collection("brand").document(brand).collection("transaction")
        // The query returns the 100 newest matching deposits; equality filters combined with
        // orderBy need a composite index in Firestore.
        val registration = ref
            .whereEqualTo("userId", getUserId())
            .whereEqualTo("active", true)
            // type 1 marks a deposit transaction
            .whereEqualTo("type", Transaction.Type.DEPOSIT)
            .orderBy("created", Query.Direction.DESCENDING)
            .limit(100)
            .addSnapshotListener { snapshot, e ->
                val response: Resource<MutableList<Transaction>?> = if (e == null && snapshot != null) {
                    // Each snapshot holds the full result set, so the whole list is rebuilt every
                    // time, and documents that Transaction.toObject maps to null are dropped.
                    val items = snapshot.mapNotNull { Transaction.toObject(it) }.toMutableList()
                    Resource.success(items)
                } else {
                    Timber.w(e)
                    // A listener error is sent as an error Resource with null data instead of
                    // closing the flow.
                    Resource.error(e.toString(), null)
                }
                trySend(response)
            }
        // This keeps the flow open until the collector cancels, then detaches the listener so no
        // further snapshots arrive.
        awaitClose { registration.remove() }
    }
}

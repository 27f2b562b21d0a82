/*
 * Backs the deposit form, with lookups forwarded to a DbRepo built from the user id read at
 * construction. A submission takes three steps: uploadPhoto stores a file in Cloud Storage and
 * returns its bucket, path and download URL. createRef then reserves a new transaction document
 * id. addDeposit finally stamps fixed fields onto the caller's map and writes it to that
 * reference.
 */
package com.bw88.wallet.ui

import android.net.Uri

import androidx.lifecycle.ViewModel

import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.lib.Helper
import com.bw88.wallet.model.Brand
import com.bw88.wallet.model.PaymentAccount
import com.bw88.wallet.model.Transaction
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.ktx.storage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

import timber.log.Timber

import java.io.File

class DepositViewModel : ViewModel() {
    private val db = Firebase.firestore
    private val auth = Firebase.auth
    private val dbRepo = DbRepo(db, getUserId())

    private fun getUserId(): String? = Helper.getUserId(auth)

    fun fetchGames(brand: String): Flow<Map<String?, String>> {
        return dbRepo.fetchGames(brand)
    }

    fun fetchBankAccounts(brand: String): Flow<Map<String?, String>> {
        return dbRepo.fetchBankAccounts(brand, true)
    }

    fun fetchPaymentAccountsList(brand: String): Flow<List<PaymentAccount>> {
        return dbRepo.fetchPaymentAccountsList(brand)
    }

    fun formatPaymentAccountsToMap(items: List<PaymentAccount>, default: Map<String?, String>): Map<String?, String> {
        return dbRepo.formatPaymentAccountsToMap(items, true, default)
    }

    fun fetchDepositPackages(brand: String): Flow<Map<String?, String>> {
        return dbRepo.fetchDepositPackages(brand)
    }

    fun fetchConfig(brand: String): Flow<Brand.Config?> {
        return dbRepo.fetchConfig(brand)
    }

    suspend fun uploadPhoto(file: File, brand: String, name: String, mimeType: String?): Map<String, String> {
        // A null user id becomes the literal path segment "null" through string interpolation.
        val ref = Firebase.storage.reference.child("$brand/user/${getUserId()}/image/${name}")
        val metadata = if (mimeType != null) StorageMetadata.Builder().setContentType(mimeType).build() else null
        if (metadata == null) ref.putFile(Uri.fromFile(file)).await() else ref.putFile(Uri.fromFile(file), metadata).await()
        // The download URL is read only after the upload has completed, since the object must
        // exist before a URL can be issued.
        val url = ref.downloadUrl.await()
        return mapOf(
            "bucket" to ref.bucket,
            "path" to ref.path,
            "url" to url.toString()
        )
    }

    fun createRef(brand: String): DocumentReference {
        // Calling document() with no path generates a random id locally without a network call, so
        // the caller knows the id before writing.
        return db.collection("brand").document(brand).collection("transaction").document()
    }

    suspend fun addDeposit(
        ref: DocumentReference,
        brand: String,
        data: MutableMap<String, Any?>
    ) {
        // A created value supplied by the caller is kept; otherwise the server fills in its own
        // time when the write lands.
        if (!data.containsKey("created")) data["created"] = FieldValue.serverTimestamp()
        // type 1 marks a deposit transaction
        data["type"] = Transaction.Type.DEPOSIT
        data["status"] = Transaction.Status.PENDING
        // This throws NullPointerException before any write when no user is signed in, and these
        // four fields always overwrite any values the caller passed.
        data["userId"] = getUserId()!!
        data["active"] = true
        Timber.d("data=${data}")
        // set replaces the whole document at ref, and await rethrows a failed write to the caller.
        ref.set(data).await()
    }
}

/*
 * Holds one Firestore bank_account document; only id is var, so toObject can assign it after
 * mapping.
 */
package com.bw88.wallet.model

import com.google.firebase.firestore.DocumentSnapshot

data class BankAccount(

    var id: String? = null,

    val bankName: String? = null,

    val accountNumber: String? = null,

    val accountName: String? = null,

    val active: Boolean? = null

) {

    companion object {

        const val COLLECTION_NAME = "bank_account"
        const val ACTIVE = "active"

        /**
         * Throws when the snapshot has no data; id is copied from the document key.
         */
        fun toObject(doc: DocumentSnapshot): BankAccount = doc.toObject(BankAccount::class.java)!!.apply {
            id = doc.id
        }

    }

}

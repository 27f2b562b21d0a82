/*
 * Models a Firestore payment_account document. toObject builds it from a snapshot and fills id
 * from the document's own id.
 */
package com.bw88.wallet.model

import com.google.firebase.firestore.DocumentSnapshot

data class PaymentAccount(
    var id: String? = null,
    val name: String? = null,
    val account: String? = null,
    val type: String? = null,
    val active: Boolean? = null,
    var orderIndex: Int? = null,
    var blobUrl: String? = null
) {
    companion object {

        const val COLLECTION_NAME = "payment_account"

        /**
         * Same string as the active property's name, which Firestore uses as the stored field
         * name.
         */
        const val ACTIVE = "active"

        fun toObject(doc: DocumentSnapshot): PaymentAccount {
            val paymentAccount = doc.toObject(PaymentAccount::class.java)!!
            paymentAccount.id = doc.id
            return paymentAccount
        }
    }
}

/*
 * Holds one Firestore bank document, built from a snapshot by toObject.
 */
package com.bw88.wallet.model

import com.google.firebase.firestore.DocumentSnapshot

data class Bank(

    var id: String? = null,

    var name: String? = null,

    var orderIndex: Int? = null,

    var active: Boolean? = null

) {

    companion object {

        const val COLLECTION_NAME = "bank"
        const val ACTIVE = "active"

        /**
         * The !! throws when the document is missing; id comes from the document key.
         */
        fun toObject(doc: DocumentSnapshot): Bank = doc.toObject(Bank::class.java)!!.apply {
            id = doc.id
        }

    }

}

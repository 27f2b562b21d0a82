/*
 * Maps a Firestore deposit package document to an object, taking its id from the document key.
 */
package com.bw88.wallet.model

import com.google.firebase.firestore.DocumentSnapshot

data class DepositPackage (
    var id: String? = null,
    var name: String? = null,
    var orderIndex: Int? = null,
    var active: Boolean? = null
) {

    companion object {

        const val COLLECTION_NAME = "deposit_package"
        const val ACTIVE = "active"


        fun toObject(doc: DocumentSnapshot): DepositPackage {
            val dp = doc.toObject(DepositPackage::class.java)
            dp?.id = doc.id
            // Throws NullPointerException when the snapshot has no data, because toObject then
            // returns null.
            return dp!!
        }
    }
}

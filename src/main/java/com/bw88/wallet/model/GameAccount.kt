/*
 * Represents a game account stored in Firestore, with field-name constants for queries and a
 * snapshot converter.
 */
package com.bw88.wallet.model

import com.google.firebase.firestore.DocumentSnapshot

/**
 * Every property has a default, which gives the no-argument constructor that Firestore's toObject
 * needs.
 */
data class GameAccount (
    var id: String? = null,
    var name: String? = null,
    var orderIndex: Int? = null,
    var active: Boolean? = null
) {

    companion object {

        const val COLLECTION_NAME = "game_account"
        const val NAME = "name"
        const val ORDER_INDEX = "orderIndex"
        const val ACTIVE = "active"


        fun toObject(doc: DocumentSnapshot): GameAccount {
            val gameAccount = doc.toObject(GameAccount::class.java)
            gameAccount?.id = doc.id
            return gameAccount!!
        }
    }
}

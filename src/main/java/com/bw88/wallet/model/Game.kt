/*
 * Represents one game stored in Firestore. The companion holds the collection and field names used
 * in queries. It also turns a snapshot into a Game, setting id from the document key.
 */
package com.bw88.wallet.model

import com.google.firebase.firestore.DocumentSnapshot

data class Game (
    var id: String? = null,
    var name: String? = null,
    var gameAccountId: String? = null,
    var packageName: String? = null,
    var downloadUrl: String? = null,
    var imageUrl: String? = null,
    var orderIndex: Int? = null,
    var active: Boolean? = null
) {

    companion object {

        const val COLLECTION_NAME = "game"
        const val NAME = "name"
        const val ORDER_INDEX = "orderIndex"
        const val ACTIVE = "active"


        /**
         * The id comes from doc.id, which is the document key rather than a stored field.
         */
        fun toObject(doc: DocumentSnapshot): Game {
            val game = doc.toObject(Game::class.java)
            game?.id = doc.id
            return game!!
        }
    }
}

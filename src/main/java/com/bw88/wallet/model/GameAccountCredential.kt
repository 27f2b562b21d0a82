/*
 * Models a Firestore game_account_credential document with ten optional per-game login pairs, a
 * user id and an active flag. toObject builds it from a snapshot and sets id from the document id.
 * getGames lists the ten slots by field name.
 */
package com.bw88.wallet.model

import com.google.firebase.firestore.DocumentSnapshot

/**
 * Every parameter has a default, so the class gets the no-argument constructor that Firestore's
 * toObject needs before it sets fields.
 */
data class GameAccountCredential(
    var id: String? = null,
    var game01: GameCredential? = null,
    var game02: GameCredential? = null,
    var game03: GameCredential? = null,
    var game04: GameCredential? = null,
    var game05: GameCredential? = null,
    var game06: GameCredential? = null,
    var game07: GameCredential? = null,
    var game08: GameCredential? = null,
    var game09: GameCredential? = null,
    var game10: GameCredential? = null,

    var userId: String? = null,
    var active: Boolean? = null
) {
    companion object {
        const val COLLECTION_NAME = "game_account_credential"

        const val GAME01 = "game01"
        const val GAME02 = "game02"
        const val GAME03 = "game03"
        const val GAME04 = "game04"
        const val GAME05 = "game05"
        const val GAME06 = "game06"
        const val GAME07 = "game07"
        const val GAME08 = "game08"
        const val GAME09 = "game09"
        const val GAME10 = "game10"

        const val USER_ID = "userId"

        fun toObject(doc: DocumentSnapshot): GameAccountCredential {
            // toObject yields null for a missing document, so the !! makes this throw instead of
            // returning null.
            val gameAccountCredential = doc.toObject(GameAccountCredential::class.java)!!
            gameAccountCredential.id = doc.id
            return gameAccountCredential
        }
    }

    /**
     * Unset slots map to null, and mapOf keeps the order from game01 to game10.
     */
    fun getGames() = mapOf(
        GAME01 to game01,
        GAME02 to game02,
        GAME03 to game03,
        GAME04 to game04,
        GAME05 to game05,
        GAME06 to game06,
        GAME07 to game07,
        GAME08 to game08,
        GAME09 to game09,
        GAME10 to game10,
    )

    data class GameCredential(
        var u: String? = null, // Username
        var p: String? = null // Password
    )
}

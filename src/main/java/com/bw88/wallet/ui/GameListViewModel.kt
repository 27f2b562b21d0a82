/*
 * Reads a brand's Firestore data for the signed-in user and exposes it as Kotlin flows. The
 * credential flow runs one query and emits a single map. The game flow keeps a snapshot listener
 * open and emits a success or error resource each time the active games change, until the
 * collector stops.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.lib.Helper
import com.bw88.wallet.lib.Resource
import com.bw88.wallet.model.Game
import com.bw88.wallet.model.GameAccountCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class GameListViewModel : ViewModel() {
    private val db = Firebase.firestore
    private val auth = Firebase.auth
    private val userId: String?
        get() = Helper.getUserId(auth)
    /**
     * DbRepo gets the user id once, when the view model is built, while the queries below read it
     * again on each access.
     */
    private val dbRepo = DbRepo(db, userId)

    fun fetchGameAccountCredentials(brand: String) = flow {
        val snapshot = db.collection("brand").document(brand)
            .collection("game_account_credential")
            .whereEqualTo("userId", userId)
            .get().await()

        // Only the first matching credential document is used
        val memberCredential = if (!snapshot.isEmpty) {
            val credential = GameAccountCredential.toObject(snapshot.documents.first())
            // Keys game01 to game10 are fixed, so callers look up slots by name; when no document
            // matches, the map is empty.
            mapOf(
                "game01" to credential.game01,
                "game02" to credential.game02,
                "game03" to credential.game03,
                "game04" to credential.game04,
                "game05" to credential.game05,
                "game06" to credential.game06,
                "game07" to credential.game07,
                "game08" to credential.game08,
                "game09" to credential.game09,
                "game10" to credential.game10,
            )
        } else
            mapOf()
        emit(memberCredential)
    }

    fun fetchGames(brand: String, refresh: Int? = null): Flow<Resource<List<Game>>> = callbackFlow {
        val query = db.collection("brand").document(brand)
            .collection("game")
            .whereEqualTo("active", true)

        // Each change to the result set sends a whole new sorted list, not a diff.
        val listener = query.addSnapshotListener { value, error ->
            trySend(if (error != null || value == null) {
                Timber.w(error)
                Resource.error("$error", null)
            } else {
                // Documents that Game.toObject turns into null are dropped, and the rest are
                // sorted by ascending orderIndex.
                val games = value.mapNotNull {
                    Game.toObject(it)
                }.sortedBy { it.orderIndex }

                Resource.success(games)
            })
        }
        // This keeps the flow open until the collector cancels, then detaches the listener;
        // callbackFlow fails without awaitClose.
        awaitClose { listener.remove() }
    }
}

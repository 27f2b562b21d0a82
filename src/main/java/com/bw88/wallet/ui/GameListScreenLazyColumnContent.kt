/*
 * Turns a list of games into lazy-list rows, each a full-width card with its own toggle state. The
 * instance is itself the list-content function, so it can be passed wherever LazyListScope content
 * is expected.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import com.bw88.wallet.model.Game
import com.bw88.wallet.model.GameAccountCredential
import timber.log.Timber

@OptIn(ExperimentalMaterial3Api::class)
internal class GameListScreenLazyColumnContent(
    private val games: List<Game>,
    private val gameAccountCredentialsOptions: Map<String, GameAccountCredential.GameCredential?>,
    private val context: Context,
    private val uriHandler: UriHandler,
    private val clipboardManager: ClipboardManager,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Emits one row per game by index; an empty list yields no rows.
        scope.items(count = games.size) { i ->
            val game = games[i]

            // Toggle state lives only while this row is composed.
            var checked by remember { mutableStateOf(false) }
            // Null covers both a missing key and a stored null entry.
            val gameAccountCredentials =
                gameAccountCredentialsOptions[game.gameAccountId]
            Timber.d("gameAccountId=${game.gameAccountId}")

            Card(
                onClick = { checked = !checked },
                modifier = Modifier
                    .fillParentMaxWidth()
            ) {

                // The card's click and this callback flip the same state.
                GameCardContent(
                    checked,
                    { checked = !checked },
                    game,
                    gameAccountCredentials,
                    context,
                    uriHandler,
                    clipboardManager,
                )
            }
        }
    }

}

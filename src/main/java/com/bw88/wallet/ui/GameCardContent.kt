/*
 * Lays out one game card: a 64 dp image that Coil's AsyncImage loads from game.imageUrl, with the
 * game's name beside it. A DropdownMenu is anchored to the name's Box. The menu is open while the
 * caller's checked flag is true, and dismissing it calls toggle, so the caller owns the open
 * state.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.bw88.wallet.model.Game
import com.bw88.wallet.model.GameAccountCredential

/**
 * A game card's body: the game's image and name, and its menu, open while the card is checked.
 */
@Composable
internal fun GameCardContent(
    checked: Boolean,
    toggle: () -> Unit,
    game: Game,
    credential: GameAccountCredential.GameCredential?,
    context: Context,
    uriHandler: UriHandler,
    clipboard: ClipboardManager,
) {
    Row(
        modifier = Modifier.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(model = game.imageUrl, contentDescription = null, modifier = Modifier.size(64.dp))
        Box(modifier = Modifier.padding(start = 8.dp)) {
            // A null name shows as empty text.
            Text(text = game.name ?: "")
            // GameListScreenMenuContent returns something that is applied to this menu's
            // ColumnScope. It gets the credential, context, URI handler and clipboard its items
            // need.
            DropdownMenu(
                expanded = checked,
                onDismissRequest = toggle,
                content = { GameListScreenMenuContent(game, credential, context, uriHandler, clipboard)(this) }
            )
        }
    }
}

/*
 * Fills a game's dropdown menu with up to three items, built from one Game and its optional
 * credential. A game with a packageName gets either a launch item or a download item, depending on
 * isPackageInstalled; a game without one gets neither. Every onClick is a small handler object
 * that captures only the values it needs. Item labels come from ComposableSingletons.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import com.bw88.wallet.ComposableSingletons
import com.bw88.wallet.lib.isPackageInstalled
import com.bw88.wallet.model.Game
import com.bw88.wallet.model.GameAccountCredential

internal class GameListScreenMenuContent(
    private val item: Game,
    private val credential: GameAccountCredential.GameCredential?,
    private val context: Context,
    private val uriHandler: UriHandler,
    private val clipboardManager: ClipboardManager
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        val packageName = item.packageName
        if (packageName != null) {
            // Launch the game if it is installed, otherwise offer its download link
            if (context.isPackageInstalled(packageName)) {
                DropdownMenuItem(text = ComposableSingletons.GameListScreenKt.launchText, onClick = GameListScreenLaunchPackage(context, packageName))
            } else {
                val url = item.downloadUrl
                // An uninstalled game with no downloadUrl gets no launch or download item at all.
                if (url != null) {
                    DropdownMenuItem(text = ComposableSingletons.GameListScreenKt.downloadText, onClick = GameListScreenOpenUri(uriHandler, url))
                }
            }
        }
        // A null credential gives null here, so the item is skipped. The username and password
        // checks are independent, so a credential with only u shows the username item alone.
        val username = if (credential != null) credential.u else null
        if (username != null) {
            DropdownMenuItem(text = ComposableSingletons.GameListScreenKt.copyUsernameText, onClick = GameListScreenCopyUsername(clipboardManager, username, context))
        }
        val password = if (credential != null) credential.p else null
        if (password != null) {
            DropdownMenuItem(text = ComposableSingletons.GameListScreenKt.copyPasswordText, onClick = GameListScreenCopyPassword(clipboardManager, password, context))
        }
    }
}

/*
 * Click handler that asks the captured UriHandler to open the captured url; the game menu uses it
 * for download links.
 */
package com.bw88.wallet.ui

import androidx.compose.ui.platform.UriHandler

internal class GameListScreenOpenUri(private val uriHandler: UriHandler, private val url: String) : () -> Unit {
    override fun invoke() {
        uriHandler.openUri(url)
    }
}

package com.bw88.wallet.ui

import androidx.compose.ui.platform.UriHandler
import kotlin.jvm.internal.Lambda

internal class GameListScreenOpenUri(private val uriHandler: UriHandler, private val url: String) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // The url is captured at build time; nothing here checks it before opening.
        this.uriHandler.openUri(this.url)
    }
}

/*
 * Renders an IconButton with the shared back icon, and clicking it runs a BackAction built from
 * the onBack callback.
 */
package com.bw88.wallet.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.bw88.wallet.ComposableSingletons

/**
 * Content lambda for the back IconButton.
 */
internal class GameListScreenBackButton(private val onBack: (Map<String, Any?>?) -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyed on onBack, so the handler is rebuilt only when a different callback arrives, not
        // on every recomposition.
        val onClick: () -> Unit = remember(onBack) { BackAction(onBack) }
        IconButton(
            onClick = onClick,
            content = ComposableSingletons.GameListScreenKt.backIcon
        )
    }
}

/*
 * Draws a refresh button that increments a shared integer state on each tap, so any composable
 * reading that state recomposes with the new count.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * The RowScope receiver means this can only be called inside a Row-scoped content lambda.
 */
@Composable
fun RowScope.WithdrawListRefreshIcon(state: MutableState<Int>) {
    // Bumping the counter makes the list reload its items
    IconButton(onClick = remember(state) { { state.value++ } }) {
        Icon(Icons.Filled.Refresh, contentDescription = null)
    }
}

/*
 * Draws a back-arrow button that calls onBack with null arguments when tapped, so the caller
 * decides what going back does.
 */
package com.bw88.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun WithdrawListNavigationIcon(onBack: (Map<String, Any>?) -> Unit) {
    // Click handler is kept across recompositions until onBack changes
    val onBackClick = remember(onBack) { { onBack(null) } }
    IconButton(onClick = onBackClick) {
        // A null contentDescription makes accessibility services treat the arrow as decorative.
        Icon(Icons.Filled.ArrowBack, contentDescription = null)
    }
}

package com.bw88.wallet.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Plain placeholder in place of an icon: an empty box wider than it is high.
 */
@Composable
fun PlaceholderNonSquareIcon() {
    // 24 by 16 dp: a full icon's width and two thirds of its 24dp height.
    Box(Modifier.size(width = 24.dp, height = 16.dp))
}

/**
 * Plain placeholder in place of an icon: an empty box of half an icon's height.
 */
@Composable
fun PlaceholderHalfHeightIcon() {
    // 24 by 12 dp: a full icon's width and half its 24dp height.
    Box(Modifier.size(width = 24.dp, height = 12.dp))
}

package com.bw88.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Back arrow of the withdraw form's top bar; onClick decides what the caller is told.
 */
@Composable
fun BackBtn(onClick: () -> Unit) {
    // onClick is passed straight through; the button itself never navigates.
    IconButton(onClick = onClick) {
        Icon(Icons.Filled.ArrowBack, contentDescription = null)
    }
}

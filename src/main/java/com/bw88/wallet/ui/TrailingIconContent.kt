/*
 * Draws a dropdown's trailing arrow icon, reading the shared expanded state on each recomposition
 * so the arrow follows it.
 */
package com.bw88.wallet.ui

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class TrailingIconContent(private val expandedState: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedState.value)
    }
}

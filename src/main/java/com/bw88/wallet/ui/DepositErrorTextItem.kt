/*
 * Shows the shared deposit error message as padded red text.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Lazy-list item showing the current error message in red.
internal class DepositErrorTextItem(private val error: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val modifier = Modifier.padding(horizontal = 16.dp)
        // Reading error.value makes this item recompose when the message changes. An empty string
        // stays in the list as an empty Text.
        Text(text = error.value, modifier = modifier, color = Color.Red)
    }
}

/*
 * Shows the current error string in red with 16 dp horizontal padding, recomposing whenever that
 * shared error state is written, for example by the submit flow.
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

/** Shows the error text in red. */
internal class TransferScreenErrorText(

    private val error: MutableState<String>,

) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val modifier = Modifier.padding(horizontal = 16.dp)
        // There is no check for an empty string, so this item always composes a Text.
        val text = error.value
        Text(text, modifier = modifier, color = Color.Red)
    }
}

/*
 * Shows the current error message as red text, inset 16dp on each side, as one item of a lazy
 * list.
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

/**
 * The state holder is kept rather than its string, so the text recomposes whenever another part of
 * the screen writes a new message.
 */
internal class ErrorTextItem(
    private val error: MutableState<String>
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        Text(
            text = error.value,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = Color.Red
        )
    }

}

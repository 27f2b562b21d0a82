/*
 * Draws one row of an image grid inside a lazy list, where items holds files already split into
 * rows of up to cols each. Every cell shows its file with AsyncImage and keeps its own Boolean
 * flag that drives a DropdownMenu. A long press hands that flag to ShowMenuAction, and dismissal
 * hands it to HideMenuAction. The menu holds a RemoveImageMenuItem built from the shared images
 * list and the cell's file.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import coil.compose.AsyncImage
import java.io.File

class DepositScreenItemContent(private val items: List<List<File>>, private val cols: Int, private val images: SnapshotStateList<File>) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws.
        val row = items[index]
        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // With cols = 3, the fractions are 1/3, 1/2 and 1 of the width left, so each cell gets
            // a third; a shorter row leaves its trailing space empty.
            row.forEachIndexed { column, file ->
                val state = remember { mutableStateOf(false) }
                // Keyed on state, so the lambda is only rebuilt when the state object changes.
                val onLongClick: () -> Unit = remember (state) { ShowMenuAction(state) }
                // Each cell takes an equal share of the width still left in the row
                Box(modifier = Modifier.fillMaxWidth(1f / (cols - column)).combinedClickable(onLongClick = onLongClick, onClick = {}), contentAlignment = Alignment.TopStart) {
                    AsyncImage(model = file, contentDescription = null)
                    val onDismissRequest: () -> Unit = remember (state) { HideMenuAction(state) }
                    DropdownMenu(expanded = state.value, onDismissRequest = onDismissRequest) {
                        // Called with the menu's scope so the item is laid out inside the
                        // dropdown.
                        RemoveImageMenuItem(images, file)(this)
                    }
                }
            }
        }
    }
}

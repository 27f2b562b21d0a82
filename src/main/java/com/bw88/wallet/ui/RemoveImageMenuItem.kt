package com.bw88.wallet.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File

// Dropdown menu content for an attached image: one item that removes it from the list.
internal class RemoveImageMenuItem(
    private val images: SnapshotStateList<File>,
    private val image: File,
) : @Composable (ColumnScope) -> Unit {
    /**
     * The new action is bound to the image given to this item. Selecting it removes that image
     * from the shared list, and the list recomposes.
     */
    @Composable
    override fun invoke(menuScope: ColumnScope) {
        // The click removes the image directly, with no confirmation step.
        DropdownMenuItem(text = { Text("Remove") }, onClick = RemoveImageAction(images, image))
    }
}

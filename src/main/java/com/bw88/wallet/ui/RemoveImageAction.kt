/*
 * Callback that removes one attached image file from the shared list.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File

internal class RemoveImageAction(private val images: SnapshotStateList<File>, private val image: File) : Function0<Unit> {
    override operator fun invoke() {
        // Removes the first equal entry only, and does nothing if absent.
        images.remove(image)
    }
}

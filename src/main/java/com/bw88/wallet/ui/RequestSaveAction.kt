/*
 * Callback that sets the caller-owned requestedSave flag to true each time it runs and never
 * clears it.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

internal class RequestSaveAction(
    private val requestedSave: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        requestedSave.value = true
    }
}

/*
 * Callable that writes each value it receives into the shared original-password state, for use as
 * a text field's change handler.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

internal class OriginalPasswordChange(
    private val originalPasswordState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        setOriginalPasswordValue(
            state = originalPasswordState,
            value = value
        )
    }
}

/*
 * Callable that writes each value it receives into the shared new-number state, for use as a text
 * field's change handler.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

internal class NewPhoneNumberChange(
    private val newPhoneNumberState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value:String) {
        setNewPhoneNumberValue(
            state = newPhoneNumberState,
            value = value
        )
    }

}

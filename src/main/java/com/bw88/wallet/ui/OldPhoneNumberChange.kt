/*
 * Callable that writes each value it receives into the shared old-number state, for use as a text
 * field's change handler.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

internal class OldPhoneNumberChange(
    private val oldPhoneNumberState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value:String) {
        setOldPhoneNumberValue(
            state = oldPhoneNumberState,
            value = value
        )
    }

}

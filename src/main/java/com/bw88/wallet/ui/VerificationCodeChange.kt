/*
 * Callable that writes each value it receives into the shared verification-code state, for use as
 * a text field's change handler.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

internal class VerificationCodeChange(
    private val verificatonCodeState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        setVerificatonCodeValue(
            state = verificatonCodeState,
            value = value
        )
    }
}

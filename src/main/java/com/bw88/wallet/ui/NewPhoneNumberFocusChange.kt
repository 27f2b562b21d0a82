/*
 * When the new-number field loses focus with non-blank text, the handler replaces that text with
 * the version ChangePhoneNumberScreenActions.formatPhoneNumber returns for the given region. If
 * the formatter returns null, the current text is written back instead. Any exception is logged,
 * and the state keeps its text.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.google.i18n.phonenumbers.PhoneNumberUtil
import timber.log.Timber

internal class NewPhoneNumberFocusChange(
    private val newPhoneNumberState: MutableState<String>,
    private val phoneUtil: PhoneNumberUtil,
    private val region: String
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // It runs only when focus is lost and skips blank input, so focus changes on an empty
        // field change nothing.
        if (!focusState.isFocused && newPhoneNumberValue(state = newPhoneNumberState).isNotBlank()) {
            try {
                // The elvis fallback writes back the current text, so a null from the formatter
                // does not clear the field.
                setNewPhoneNumberValue(
                    state = newPhoneNumberState,
                    value = ChangePhoneNumberScreenActions.formatPhoneNumber(
                        phoneUtil = phoneUtil,
                        region = region,
                        inputNumber = newPhoneNumberValue(
                            state = newPhoneNumberState
                        )
                    ) ?: newPhoneNumberValue(
                        state = newPhoneNumberState
                    )
                )
            } catch (e: Exception) {
                // An error only goes to the log; the user's typed number stays as it was.
                Timber.e(
                    e
                )
            }
        }
    }
}

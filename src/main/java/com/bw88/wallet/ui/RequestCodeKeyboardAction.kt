/*
 * Keyboard-action form of the request-code callback: when a text field's IME action fires, it
 * clears focus and passes the same field states, view model and code-requested flag to
 * ChangePhoneNumberScreenActions.submitRequestCode. Its fields and steps match RequestCodeAction.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope

internal class RequestCodeKeyboardAction(
    private val focusManager: FocusManager,
    private val phoneUtil: PhoneNumberUtil,
    private val region: String,
    private val coroutineScope: CoroutineScope,
    private val errorState: MutableState<String>,
    private val originalPasswordState: MutableState<String>,
    private val context: Context,
    private val oldPhoneNumberState: MutableState<String>,
    private val showBusyState:MutableState<Boolean>,
    private val newPhoneNumberState: MutableState<String>,
    private val viewModel: ChangePhoneNumberViewModel,
    private val requestedCodeState: MutableState<Boolean>
) : (KeyboardActionScope) -> Unit {
    /**
     * The KeyboardActionScope parameter lets an instance serve as a text field's keyboard action.
     */
    override fun invoke(scope: KeyboardActionScope) {
        // Focus is cleared first, so input stops and the keyboard's field is released before the
        // request reads the states.
        focusManager.clearFocus()

        // It passes exactly the arguments RequestCodeAction passes, so a button tap and the
        // keyboard action trigger the same request.
        ChangePhoneNumberScreenActions.submitRequestCode(
            phoneUtil = phoneUtil,
            region = region,
            coroutineScope = coroutineScope,
            error = errorState,
            originalPassword = originalPasswordState,
            context = context,
            oldPhoneNumber = oldPhoneNumberState,
            showBusy = showBusyState,
            newPhoneNumber = newPhoneNumberState,
            model = viewModel,
            requestedCode = requestedCodeState
        )
    }
}

/*
 * Keyboard-action form of the final submit: when a text field's IME action fires, it clears focus
 * and passes the same states, view model and navigate function to
 * ChangePhoneNumberScreenActions.submit. Its fields and steps match SubmitAction.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope

internal class SubmitKeyboardAction(
    private val focusManager: FocusManager,
    private val phoneUtil: PhoneNumberUtil,
    private val region: String,
    private val coroutineScope: CoroutineScope,
    private val errorState: MutableState<String>,
    private val originalPasswordState: MutableState<String>,
    private val context:Context,
    private val oldPhoneNumberState: MutableState<String>,
    private val showBusyState: MutableState<Boolean>,
    private val newPhoneNumberState: MutableState<String>,
    private val verificatonCodeState: MutableState<String>,
    private val viewModel:ChangePhoneNumberViewModel,
    private val navigate: (route:String, params:Map<String,Any>?) -> Unit
) : (KeyboardActionScope) -> Unit {
    /**
     * The KeyboardActionScope parameter lets an instance serve as a text field's keyboard action,
     * so pressing the keyboard's action key submits the form.
     */
    override fun invoke(scope: KeyboardActionScope) {
        // Focus is cleared first, so input ends before submit reads the password, numbers and
        // code.
        focusManager.clearFocus()

        // It passes exactly the arguments SubmitAction passes, so a button tap and the keyboard
        // action take the same submit path.
        ChangePhoneNumberScreenActions.submit(
            phoneUtil = phoneUtil,
            region = region,
            coroutineScope = coroutineScope,
            error = errorState,
            originalPassword = originalPasswordState,
            context = context,
            oldPhoneNumber = oldPhoneNumberState,
            showBusy = showBusyState,
            newPhoneNumber = newPhoneNumberState,
            verificationCode = verificatonCodeState,
            model = viewModel,
            navigate = navigate
        )
    }
}

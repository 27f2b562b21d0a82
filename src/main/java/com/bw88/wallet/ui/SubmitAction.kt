/*
 * No-argument callback for the final submit. It clears focus, then passes the original password,
 * both phone numbers, the verification code, the error and busy states, the view model and the
 * navigate function to ChangePhoneNumberScreenActions.submit. These are the same MutableState
 * objects the field handlers write to.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope

internal class SubmitAction(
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
) : () -> Unit {
    override fun invoke() {
        // Focus is cleared before submit reads the states, so no field is still being edited
        // during the call.
        focusManager.clearFocus()

        // Unlike the request-code path, this passes the verification code and navigate and no
        // requested-code flag.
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

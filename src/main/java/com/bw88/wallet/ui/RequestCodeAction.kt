/*
 * No-argument callback that clears focus, then hands the original password, both phone numbers,
 * the error and busy states, the view model and the code-requested flag to
 * ChangePhoneNumberScreenActions.submitRequestCode. It passes the same MutableState objects the
 * field handlers write to, so the request reads whatever values they last stored.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope

internal class RequestCodeAction(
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
    private val viewModel: ChangePhoneNumberViewModel,
    private val requestedCodeState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Focus is cleared before the request starts, so editing in every field ends before the
        // states are read.
        focusManager.clearFocus()

        // Each argument is a MutableState, not a snapshot, so submitRequestCode can read and
        // update error, busy and requested-code state itself.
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

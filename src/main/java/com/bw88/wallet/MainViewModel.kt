/*
 * Holds Compose-observable state: the Firebase user, settable only through assignCurrentUser, plus
 * reset-password and passcode flags.
 */
package com.bw88.wallet

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

class MainViewModel : ViewModel() {

    val auth = Firebase.auth

    var currentUser by mutableStateOf<FirebaseUser?>(null)
        private set

    var resetPasswordMode by mutableStateOf(false)

    var isPasscodeOk by mutableStateOf(false)

    fun assignCurrentUser(user: FirebaseUser?) {
        currentUser = user

        // Cleared first, so a null user or any uid without "-reset@" leaves reset mode off.
        resetPasswordMode = false

        if (user != null && user.uid.contains("-reset@"))
            resetPasswordMode = true
    }
}

package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

/**
 * Reports whether Firebase Auth currently has a signed-in user; currentUser is read from local
 * state, not fetched.
 */
class FirstScreenViewModel : ViewModel() {
    val auth: FirebaseAuth = Firebase.auth

    fun isAuthReady(): Boolean {
        return auth.currentUser != null
    }
}

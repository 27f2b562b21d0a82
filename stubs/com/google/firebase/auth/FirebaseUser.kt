// Stand-in for the Firebase Auth user, credential and email provider (not served on Maven Central):
// reauthentication checks the password of the in-memory account (see FirebaseAuth.kt).
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(val uid: String, val email: String?, val isAnonymous: Boolean) {

    val displayName: String? = null

    fun reauthenticate(credential: AuthCredential): Task<Void> {
        val account = FirebaseAuth.getInstance().account(uid)
        return when {
            account == null || credential.email != email -> Tasks.forException(
                FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the signed-in user.")
            )
            account.password != credential.password -> Tasks.forException(
                FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
            )
            else -> Tasks.forResult(null)
        }
    }
}

class AuthCredential internal constructor(internal val email: String, internal val password: String?)

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String?): AuthCredential = AuthCredential(email, password)
}

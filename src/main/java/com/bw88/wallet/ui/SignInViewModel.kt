/*
 * Signs a user in with Firebase email/password auth, building the email as username@brand, and
 * falls back on other routes when that fails. A wrong password or unknown user first tries a
 * username-reset@brand account with the same password. An unknown user then asks the
 * verifyOldPassword callable to accept the password before the normal sign-in is retried. It also
 * exposes the anonymous user's uid and a callable that deletes that user.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.AppSingleton
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.ktx.auth
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class SignInViewModel : ViewModel() {
    val auth = Firebase.auth
    val functions: FirebaseFunctions
        get() = AppSingleton.firebaseFunctions

    suspend fun signIn(
        username: String?, brand: String?, password: String?
    ): SignInStatus {
        try {
            val email = "$username@$brand"
            val result = auth.signInWithEmailAndPassword(email, password).await()
            // A true isNewUser flag maps to FISRT_TIME; false or missing info maps to OK.
            return if (result.additionalUserInfo?.isNewUser == true) SignInStatus.FISRT_TIME else SignInStatus.OK

        } catch (invalidCredentials: FirebaseAuthInvalidCredentialsException) {
            // wrong password
            try {
                Timber.d("Attempt Reset Pass")
                val email = "$username-reset@$brand"
                auth.signInWithEmailAndPassword(email, password).await()
                return SignInStatus.PASSWORD_RESET
            } catch (ignored: Exception) {}
            throw invalidCredentials

        } catch (invalidUser: FirebaseAuthInvalidUserException) {
            // user not found
            try {
                Timber.d("Attempt Reset Pass")
                val email = "$username-reset@$brand"
                auth.signInWithEmailAndPassword(email, password).await()
                return SignInStatus.PASSWORD_RESET
            } catch (e: Exception) {
                Timber.d(e)
            }

            // Sends username, brand and password to the callable; sign-in is retried only if the
            // call returns without error.
            val data = hashMapOf(
                "userId" to username, "brand" to brand, "password" to password
            )
            try {
                Timber.d("Attempt verifyOldPassword")
                functions.getHttpsCallable("verifyOldPassword").call(data).await()
            } catch (e: FirebaseFunctionsException) {
                throw e
            } catch (e: Exception) {
                Timber.w(e)
                throw invalidUser
            }

            try {
                val email = "$username@$brand"
                val result = auth.signInWithEmailAndPassword(email, password).await()
                return if (result.additionalUserInfo?.isNewUser == true) SignInStatus.FISRT_TIME else SignInStatus.OK
            } catch (e: FirebaseFunctionsException) {
                throw e
            } catch (e: Exception) {
                Timber.w(e)
                throw invalidUser
            }
        }
    }

    /**
     * Read once when the view model is created, so a later sign-in does not change it.
     */
    val anonymousUid: String? =
        if (auth.currentUser?.isAnonymous == true) auth.currentUser?.uid else null

    suspend fun deleteAnonymousUser(uid: String?) {
        val data = hashMapOf("uid" to uid)
        val result = functions.getHttpsCallable("deleteAnonymousUser").call(data).await()
        Timber.d("result=$result")
    }
}

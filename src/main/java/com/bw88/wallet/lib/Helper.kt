/*
 * Turns a Firebase uid of the form name@suffix into name, for example "alice@x" into "alice". It
 * returns null when no one is signed in, the user is anonymous, or the uid lacks "@".
 */
package com.bw88.wallet.lib

import com.google.firebase.auth.FirebaseAuth

class Helper {
    companion object {
        fun getUserId(auth: FirebaseAuth): String? {
            val uid = auth.currentUser?.uid ?: return null
            val isUserAnonymous = auth.currentUser?.isAnonymous

            return if (
                isUserAnonymous == true
                || !uid.contains("@")
            ) null
            else uid.substring(0, uid.indexOf("@"))
        }
    }
}

// Stand-in for the Cloud Functions for Firebase Kotlin extension (not served on Maven Central).
package com.google.firebase.functions.ktx

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase

fun Firebase.functions(regionOrCustomDomain: String): FirebaseFunctions =
    FirebaseFunctions.getInstance(regionOrCustomDomain)

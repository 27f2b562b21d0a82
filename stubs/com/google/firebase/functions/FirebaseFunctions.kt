// Stand-in for the Cloud Functions for Firebase client (not served on Maven Central): each callable is
// answered in memory by standin.Backend, the stand-in of this app's own backend.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import standin.Backend

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        // The region or domain is ignored, though Firebase addresses calls by it.
        @JvmStatic
        fun getInstance(regionOrCustomDomain: String): FirebaseFunctions = FirebaseFunctions()
    }
}

class HttpsCallableReference internal constructor(private val name: String) {

    fun call(data: Any?): Task<HttpsCallableResult> = try {
        Tasks.forResult(HttpsCallableResult(Backend.call(name, data)))
    } catch (e: FirebaseFunctionsException) {
        Tasks.forException(e)
    }
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String, val code: Code, val details: Any?) : FirebaseException(message) {

    enum class Code {
        INVALID_ARGUMENT,
        NOT_FOUND,
        ALREADY_EXISTS,
        PERMISSION_DENIED,
        UNAUTHENTICATED
    }
}

package com.bw88.wallet.lib

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

object Util {
    /**
     * System property naming the plain-text IP echo service; read when the lookup starts, so a run
     * or test sets it first to point the lookup elsewhere.
     */
    const val PUBLIC_IP_URL = "com.bw88.wallet.publicIpUrl"

    /**
     * The device's public IP, looked up once when first collected; null until the answer arrives,
     * and for good when the lookup fails.
     */
    val publicIpFlow: StateFlow<String?> = flow {
        emit(try {
            // The property is read inside the flow, so only a value set before the first collector
            // takes effect; otherwise ipify is asked.
            val request = Request.Builder().url(System.getProperty(PUBLIC_IP_URL, "https://api.ipify.org")).build()
            // use closes the response on both branches; a non-success status gives null, the same
            // as a thrown error.
            OkHttpClient().newCall(request).execute().use { response ->
                if (response.isSuccessful) response.body?.string()?.trim() else null
            }
        } catch (e: Exception) {
            Timber.w(e)
            null
        })
    }.stateIn(CoroutineScope(Dispatchers.IO), SharingStarted.Lazily, null)
}

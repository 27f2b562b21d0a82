/*
 * Timber tree that accepts INFO and higher priorities, then discards whatever it accepts.
 */
package com.bw88.wallet

import android.util.Log
import timber.log.Timber

class CrashReportingTree : Timber.Tree() {
    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return priority >= Log.INFO
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Messages are dropped.
    }
}

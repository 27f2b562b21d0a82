/*
 * Plants CrashReportingTree with Timber when the application process starts.
 */
package com.bw88.wallet

import android.app.Application
import timber.log.Timber

class BwApp : Application() {
    override fun onCreate() {
        super.onCreate()

        Timber.plant(CrashReportingTree())
    }
}

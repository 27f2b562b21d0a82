/*
 * Click handler that calls the launchPackage extension on the captured context with the captured
 * package name.
 */
package com.bw88.wallet.ui

import android.content.Context
import com.bw88.wallet.lib.launchPackage

internal class GameListScreenLaunchPackage(private val context: Context, private val packageName: String) : () -> Unit {
    override fun invoke() {
        context.launchPackage(packageName)
    }
}

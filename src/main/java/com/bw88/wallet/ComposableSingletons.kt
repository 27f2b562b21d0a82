@file:Suppress("ObjectPropertyName", "ClassName")

package com.bw88.wallet

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bw88.wallet.ui.DownloadUpdateScreen

internal object ComposableSingletons {

    object MainActivityKt {
        /**
         * Reads the "url" and "versionCode" route arguments; either is null when the entry has no
         * arguments, and the screen receives that null.
         */
        val `lambda-4`: @Composable (NavBackStackEntry) -> Unit = { backStackEntry: NavBackStackEntry ->
            val url = backStackEntry.arguments?.getString("url")
            val versionCode = backStackEntry.arguments?.getInt("versionCode")
            DownloadUpdateScreen(
                url = url,
                versionCode = versionCode,
            )
        }

        /**
         * Empty content that draws nothing.
         */
        val `lambda-5`: @Composable () -> Unit = {}
    }
}

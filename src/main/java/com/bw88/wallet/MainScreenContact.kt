/*
 * Renders WebScreen in its contact mode for a navigation destination and ignores the back-stack
 * entry. Its back callback is a MainScreenContactBack built on the same controller, so leaving
 * ends up in mainScreenOnBack.
 */
package com.bw88.wallet

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bw88.wallet.ui.WebScreen
import com.bw88.wallet.ui.WebScreenType

class MainScreenContact(
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        WebScreen(type = WebScreenType.contact, backCb = MainScreenContactBack(navController))
    }
}

/*
 * Renders the transfer screen for a navigation destination and ignores the back-stack entry. It
 * gives the screen only a back callback, which routes through mainScreenOnBack.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController
import com.bw88.wallet.ui.TransferScreen
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class MainScreenTransfer(
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry) {
        TransferScreen(onBack = MainScreenTransferBack(navController))
    }
}

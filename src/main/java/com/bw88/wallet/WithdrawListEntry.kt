/*
 * Renders the withdraw list destination, giving its screen a navigate callback and a back callback
 * that both use the same nav controller.
 */
package com.bw88.wallet

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bw88.wallet.ui.WithdrawListScreen

class WithdrawListEntry(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        WithdrawListScreen(
            navigate = WithdrawListNavigate(navController),
            onBack = WithdrawListOnBack(navController),
        )
    }
}

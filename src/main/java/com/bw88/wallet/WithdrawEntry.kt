/*
 * Renders the withdraw screen for a navigation destination and gives it a back callback bound to
 * the given nav controller.
 */
package com.bw88.wallet

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bw88.wallet.ui.WithdrawScreen

class WithdrawEntry(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        WithdrawScreen(
            onBack = WithdrawOnBack(navController),
        )
    }
}

/*
 * Renders the deposit screen for a navigation destination and gives it a back callback bound to
 * the given nav controller.
 */
package com.bw88.wallet

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bw88.wallet.ui.DepositScreen

class DepositEntry(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        DepositScreen(
            onBack = DepositOnBack(navController),
        )
    }
}

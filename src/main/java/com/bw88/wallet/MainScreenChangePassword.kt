/*
 * Renders the change-password screen for a navigation destination and ignores the back-stack
 * entry. Its three callbacks share one NavHostController: the first opens any route, the second
 * opens Home and the third opens First.
 */
package com.bw88.wallet

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bw88.wallet.ui.ChangePasswordScreen

class MainScreenChangePassword(
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        ChangePasswordScreen(
            navigate = MainScreenChangePasswordNavigate(navController),
            onBack = MainScreenChangePasswordHome(navController),
            navigateFirst = MainScreenChangePasswordFirst(navController)
        )
    }
}

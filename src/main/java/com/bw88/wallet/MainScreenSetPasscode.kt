/*
 * Renders the set-passcode screen and ignores the back-stack entry. It is wired the same way as
 * change-password: one callback for any route, one that opens Home with singleTop, and one that
 * opens First with singleTop.
 */
package com.bw88.wallet

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bw88.wallet.ui.SetPasscodeScreen

class MainScreenSetPasscode(
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        SetPasscodeScreen(
            navigate = MainScreenSetPasscodeNavigate(navController),
            onBack = MainScreenSetPasscodeHome(navController),
            navigateFirst = MainScreenSetPasscodeFirst(navController)
        )
    }
}

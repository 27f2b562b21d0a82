/*
 * Renders the game list screen for a navigation destination and ignores the back-stack entry. Both
 * of its callbacks wrap the same controller: navigate goes to mainScreenNavigate and back goes to
 * mainScreenOnBack.
 */
package com.bw88.wallet

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bw88.wallet.ui.GameListScreen

class MainScreenGameList(
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry) {
        GameListScreen(
            navigate = MainScreenGameListNavigate(navController), onBack = MainScreenGameListBack(navController)
        )
    }
}

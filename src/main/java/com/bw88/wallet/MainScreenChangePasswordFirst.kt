/*
 * A no-argument callback that navigates to the First route with no map, passing singleTop = true.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class MainScreenChangePasswordFirst(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        mainScreenNavigate(navController, Screen.First.route, null, singleTop = true)
    }
}

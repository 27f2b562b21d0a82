/*
 * A callback that navigates to the Home route, passing the given map (which may be null) and
 * singleTop = true.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class MainScreenChangePasswordHome(
    private val navController: NavHostController,
) : (Map<String, Any?>?) -> Unit {
    override fun invoke(map: Map<String, Any?>?) {
        mainScreenNavigate(navController, Screen.Home.route, map, singleTop = true)
    }
}

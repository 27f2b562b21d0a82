/*
 * The game list's navigate callback, which passes the route and the optional map to
 * mainScreenNavigate with singleTop left at its default.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class MainScreenGameListNavigate(
    private val navController: NavHostController,
) : (String, Map<String, Any?>?) -> Unit {
    override fun invoke(route: String, map: Map<String, Any?>?) {
        mainScreenNavigate(navController, route, map)
    }
}

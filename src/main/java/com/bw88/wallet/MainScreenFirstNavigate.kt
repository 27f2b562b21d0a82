/*
 * The navigation callback given to FirstScreen, which passes the route and the optional map to
 * mainScreenNavigate unchanged.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class MainScreenFirstNavigate(
    private val navController: NavHostController,
) : (String, Map<String, Any>?) -> Unit {
    override fun invoke(route: String, map: Map<String, Any>?) {
        mainScreenNavigate(navController, route, map)
    }
}

/*
 * A callback that navigates to the Home route with singleTop = true. The map's values are
 * non-nullable here, unlike in the change-password version.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class MainScreenChangePhoneNumberHome(
    private val navController: NavHostController,
) : (Map<String, Any>?) -> Unit {
    override fun invoke(map: Map<String, Any>?) {
        mainScreenNavigate(navController, Screen.Home.route, map, singleTop = true)
    }
}

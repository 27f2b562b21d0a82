/*
 * A callback that passes any route and its optional map of non-null values to mainScreenNavigate,
 * with singleTop left at its default.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class MainScreenChangePhoneNumberNavigate(
    private val navController: NavHostController,
) : (String, Map<String, Any>?) -> Unit {
    override fun invoke(route: String, map: Map<String, Any>?) {
        mainScreenNavigate(navController, route, map)
    }
}

/*
 * The back callback for the game list, which passes the controller and a map that may hold null
 * values to mainScreenOnBack.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class MainScreenGameListBack(
    private val navController: NavHostController,
) : (Map<String, Any?>?) -> Unit {
    override fun invoke(map: Map<String, Any?>?) {
        mainScreenOnBack(navController, map)
    }
}

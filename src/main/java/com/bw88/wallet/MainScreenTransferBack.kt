/*
 * The back callback for the transfer screen, which passes the controller and the optional map to
 * mainScreenOnBack.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class MainScreenTransferBack(
    private val navController: NavHostController,
) : (Map<String, Any>?) -> Unit {
    override fun invoke(map: Map<String, Any>?) {
        mainScreenOnBack(navController, map)
    }
}

/*
 * Wraps mainScreenNavigate as a function object, passing the withdraw list screen's route and
 * optional params to it along with the held controller.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class WithdrawListNavigate(private val navController: NavHostController) : Function2<String, Map<String, Any>?, Unit> {
    override fun invoke(route: String, params: Map<String, Any>?) {
        mainScreenNavigate(
            navController,
            route,
            params,
        )
    }
}

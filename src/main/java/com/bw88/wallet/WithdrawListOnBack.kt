/*
 * Wraps mainScreenOnBack as a function object, passing the withdraw list screen's optional back
 * params to it with the held controller.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class WithdrawListOnBack(private val navController: NavHostController) : Function1<Map<String, Any>?, Unit> {
    override fun invoke(params: Map<String, Any>?) {
        mainScreenOnBack(
            navController,
            params,
        )
    }
}

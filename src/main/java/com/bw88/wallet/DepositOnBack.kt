/*
 * Wraps mainScreenOnBack as a function object, so the deposit screen's back callback passes its
 * optional params, together with the held controller, to it.
 */
package com.bw88.wallet

import androidx.navigation.NavHostController

class DepositOnBack(private val navController: NavHostController) : Function1<Map<String, Any?>?, Unit> {
    override fun invoke(params: Map<String, Any?>?) {
        mainScreenOnBack(
            navController,
            params,
        )
    }
}

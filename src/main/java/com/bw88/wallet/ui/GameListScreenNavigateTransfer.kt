/*
 * Click handler that navigates to the Transfer screen's route and passes null for the argument
 * map.
 */
package com.bw88.wallet.ui

import com.bw88.wallet.Screen

internal class GameListScreenNavigateTransfer(private val navigate: (String, Map<String, Any>?) -> Unit) : () -> Unit {
    override fun invoke() {
        navigate(Screen.Transfer.route, null)
    }
}

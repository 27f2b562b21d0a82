/*
 * Click handler that passes the shared showMenu state with true to GameListScreenMenu.setShowMenu,
 * the counterpart of GameListScreenCloseMenu.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

internal class GameListScreenOpenMenu(private val showMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        GameListScreenMenu.setShowMenu(showMenu, true)
    }
}

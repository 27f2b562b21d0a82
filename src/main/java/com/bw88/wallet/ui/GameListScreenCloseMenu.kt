/*
 * Click handler that passes the shared showMenu state with false to
 * GameListScreenMenu.setShowMenu, the counterpart of GameListScreenOpenMenu.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

internal class GameListScreenCloseMenu(private val showMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        GameListScreenMenu.setShowMenu(showMenu, false)
    }
}

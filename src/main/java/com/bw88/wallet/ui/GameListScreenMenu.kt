package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

/** The show-menu state's setter used by GameListScreenOpenMenu and GameListScreenCloseMenu. */
internal object GameListScreenMenu {
    fun setShowMenu(showMenu: MutableState<Boolean>, value: Boolean) {
        // Writing the state recomposes whatever reads showMenu.
        showMenu.value = value
    }
}

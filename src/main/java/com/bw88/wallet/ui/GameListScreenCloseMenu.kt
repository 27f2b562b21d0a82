package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class GameListScreenCloseMenu(private val showMenu: MutableState<Boolean>) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Closing resets the same state the open action sets to true.
        GameListScreenMenu.setShowMenu(this.showMenu, false)
    }
}

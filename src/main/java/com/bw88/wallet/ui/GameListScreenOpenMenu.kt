package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class GameListScreenOpenMenu(private val showMenu: MutableState<Boolean>) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Opening only sets the shared state; the menu shows on the next recomposition.
        GameListScreenMenu.setShowMenu(this.showMenu, true)
    }
}

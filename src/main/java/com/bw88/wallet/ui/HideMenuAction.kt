package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

/**
 * Closes a menu by setting its shared visibility flag to false.
 */
internal class HideMenuAction(private val showMenu: MutableState<Boolean>) : Function0<Unit> {
    override operator fun invoke() {
        showMenu.value = false
    }
}

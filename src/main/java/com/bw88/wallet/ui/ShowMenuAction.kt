package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

/**
 * Opens a menu by setting its shared visibility flag to true.
 */
internal class ShowMenuAction(private val showMenu: MutableState<Boolean>) : Function0<Unit> {
    override operator fun invoke() {
        showMenu.value = true
    }
}

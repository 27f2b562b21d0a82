package com.bw88.wallet

import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options block that clears the back stack before the next destination.
 */
object NavigatePopUp : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(popUpToBuilder: NavOptionsBuilder) {
        // Pop everything up to destination id 0 before navigating
        popUpToBuilder.popUpTo(0)
    }
}

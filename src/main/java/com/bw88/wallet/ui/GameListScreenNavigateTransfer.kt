package com.bw88.wallet.ui

import com.bw88.wallet.Screen
import kotlin.jvm.internal.Lambda

/**
 * Passes null as the argument map, so Transfer opens with no extra arguments.
 */
internal class GameListScreenNavigateTransfer(private val navigate: (String, Map<String, Any>?) -> Unit) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        this.navigate(Screen.Transfer.route, null)
    }
}

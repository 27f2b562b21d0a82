package com.bw88.wallet.ui

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Renders the dropdown arrow so it follows expandedState.
 */
class TrailingIconContent(private val expandedState: MutableState<Boolean>) : Function2<Composer, Int, Unit>{
    override fun invoke(composer: Composer, p2: Int) {
        // Skips recomposition when the flags show no change and skipping is allowed.
        if ((p2 and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1266943584,
                p2,
                -1,
                "com.bw88.wallet.ui.DepositScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DepositScreen.kt:446)"
            )
        }
        // The state is read here, so this content recomposes whenever expandedState changes.
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedState.value)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}

/*
 * Flips a shared expanded flag each time it is invoked, ignoring the Boolean passed in, and
 * exposes static helpers that read and write that flag.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState

class ExpandedToggle(private val expandedState: MutableState<Boolean>):Function1<Boolean, Unit> {
    override fun invoke(expanded: Boolean) {
        setExpanded(expandedState, !isExpanded(expandedState))
    }
    companion object
    {
        fun isExpanded(state: MutableState<Boolean>): Boolean {
            return state.value
        }
        fun setExpanded(state: MutableState<Boolean>, expanded : Boolean)
        {
            state.value = expanded
        }
    }
}

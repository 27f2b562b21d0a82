/*
 * Holds a label string resource id, an icon resource id and a click callback.
 */
package com.bw88.wallet.ui

data class Option(
    val stringId: Int,
    val resId: Int,
    val onClick: () -> Unit
)

/*
 * Provides one shared String callback that accepts any value and discards it.
 */
package com.bw88.wallet.ui

object NoOpStringCallback : Function1<String, Unit> {
    override fun invoke(value: String) {
        // Does nothing
    }

}

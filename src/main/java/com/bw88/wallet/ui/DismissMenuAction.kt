/*
 * No-op callback used where a menu dismissal must change nothing.
 */
package com.bw88.wallet.ui

internal object DismissMenuAction : Function0<Unit> {
    override operator fun invoke() {}
}

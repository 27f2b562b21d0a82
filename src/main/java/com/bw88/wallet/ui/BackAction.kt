package com.bw88.wallet.ui

/** Back navigation click handler; navigates back without a result. */
internal class BackAction(private val onBack: (Map<String, Any?>?) -> Unit) : () -> Unit {
    /**
     * A null result tells the caller no data comes back.
     */
    override fun invoke() {
        onBack(null)
    }
}

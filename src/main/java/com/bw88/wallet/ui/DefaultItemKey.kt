package com.bw88.wallet.ui

// Default content type for lazy-list items: none.
internal object DefaultItemKey : Function1<Any?, Any?> {
    /**
     * Returning null gives every item the same content type.
     */
    override operator fun invoke(item: Any?): Any? = null
}

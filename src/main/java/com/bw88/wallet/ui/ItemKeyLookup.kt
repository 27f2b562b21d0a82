package com.bw88.wallet.ui

// Maps a lazy-list index to the key of the item at that index.
internal class ItemKeyLookup(private val key: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException when the index is outside the item list.
     */
    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }
}

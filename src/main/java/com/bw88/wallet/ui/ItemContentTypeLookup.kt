package com.bw88.wallet.ui

/**
 * Maps a lazy-list index to the content type of that item.
 */
internal class ItemContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException.
        return contentType(items[index])
    }
}

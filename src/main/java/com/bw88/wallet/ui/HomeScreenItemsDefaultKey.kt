/*
 * Key function that ignores its item and returns null for every input.
 */
package com.bw88.wallet.ui

object HomeScreenItemsDefaultKey: (Any?) -> Any?
{
    override fun invoke(item: Any?): Any? =
        null
}

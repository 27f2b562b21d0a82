/*
 * Wraps the list-building step in a function object over LazyListScope and hands the shared
 * gameOptions State, not its current value, to each row.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.bw88.wallet.model.Transaction

// Content of the withdraw list's LazyColumn: one row per transaction.
private class WithdrawItemsBuilder(
    private val items: List<Transaction>,
    private val gameOptions: State<Map<String?, String>>
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // A null key makes Compose identify rows by their position, and the constant null content
        // type puts every row in one reuse group.
        scope.items(
            count = items.size,
            key = null,
            contentType = { null },
            itemContent = { index ->
                WithdrawItemContent(items[index], gameOptions)
            }
        )
    }
}

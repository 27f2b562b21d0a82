/*
 * Shows the view model's user id as a lazy-list item, falling back to the text NA when it is null.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class HomeScreenUserIdItem(private val viewModel: HomeViewModel)
{
    @Composable
    operator fun LazyItemScope.invoke()
    {
        Text(text = viewModel.getUserId() ?: "NA")
    }
}

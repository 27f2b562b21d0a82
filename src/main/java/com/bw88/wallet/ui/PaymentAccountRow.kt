/*
 * Renders one lazy-list row with a payment account's number beside a copy button; tapping the
 * button puts that text on the clipboard and shows a confirmation toast through the given context.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.bw88.wallet.model.PaymentAccount

internal class PaymentAccountRow(
    private val paymentAccount: PaymentAccount,
    private val clipboardManager: ClipboardManager,
    private val context: Context,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = {
                clipboardManager.setText(AnnotatedString(paymentAccount.account.orEmpty()))
                showToast(context, "Account copied")
            })
            { Icon(Icons.Default.ContentCopy, contentDescription = null) }
            // Long account strings are limited to one line rather than wrapping the row.
            Text(paymentAccount.account.orEmpty(), maxLines = 1)
        }
    }
}

/*
 * Click handler that places the captured username on the clipboard as an AnnotatedString, then
 * shows a toast through the captured context.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class GameListScreenCopyUsername(private val clipboardManager: ClipboardManager, private val username: String, private val context: Context) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(username))
        showToast(context, "Username copied")
    }
}

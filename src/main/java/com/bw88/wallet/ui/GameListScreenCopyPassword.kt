/*
 * Click handler that places the captured password on the clipboard as an AnnotatedString, then
 * shows a toast through the captured context.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class GameListScreenCopyPassword(private val clipboardManager: ClipboardManager, private val password: String, private val context: Context) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(password))
        showToast(context, "Password copied")
    }
}

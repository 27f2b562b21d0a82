package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import kotlin.jvm.internal.Lambda

internal class GameListScreenCopyPassword(private val clipboardManager: ClipboardManager, private val password: String, private val context: Context) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // The password goes to the shared clipboard in clear text, followed by a short toast.
        this.clipboardManager.setText(AnnotatedString(this.password))
        showToast(this.context, "Password copied")
    }
}

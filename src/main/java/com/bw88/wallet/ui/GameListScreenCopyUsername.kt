package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import kotlin.jvm.internal.Lambda

internal class GameListScreenCopyUsername(private val clipboardManager: ClipboardManager, private val username: String, private val context: Context) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Copies the plain username as an AnnotatedString, then confirms with a toast; an empty
        // username is copied as is.
        this.clipboardManager.setText(AnnotatedString(this.username))
        showToast(this.context, "Username copied")
    }
}

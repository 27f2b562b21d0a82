/*
 * Shared Compose helpers for the wallet UI. One finds the hosting Activity behind a Context, and
 * LockScreenOrientation relies on it to force a screen orientation while it stays in composition.
 * A modal loading dialog cannot be dismissed by the user. A wrapper shows its content only once
 * the write-external-storage permission is granted, and otherwise shows an explanation and a
 * request button.
 */
package com.bw88.wallet.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color.Companion.White
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale

/**
 * Walks down the chain of ContextWrapper base contexts until an Activity is reached; a context
 * that wraps no Activity ends at null.
 */
fun Context.findActivity(): Activity? = when(this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

@Composable
fun LockScreenOrientation(orientation: Int)
{
    val context = LocalContext.current
    // Keyed on Unit, the effect runs once when this enters composition, and its dispose block runs
    // once when it leaves.
    DisposableEffect(Unit) {
        // Without an Activity there is nothing to change or restore, so an empty dispose block is
        // returned.
        val activity = context.findActivity()
            ?: return@DisposableEffect onDispose { }
        // Saved before the overwrite so that onDispose can put back whatever orientation was
        // requested before.
        val originalOrientation = activity.requestedOrientation
        activity.requestedOrientation = orientation
        onDispose {
            // Restore original orientation when view disappears
            activity.requestedOrientation = originalOrientation
        }
    }
}

@Composable
fun BusyDialog(
    title: String? = null
) {
    // The empty dismiss handler and both dismiss flags set to false keep the user from closing the
    // dialog; it goes away only when the caller stops composing it.
    Dialog(
        onDismissRequest = {},
        DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Column(
            modifier = Modifier
                .size(width = 120.dp, height = 100.dp)
                .background(White, shape = RoundedCornerShape(8.dp)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .requiredSize(28.dp)
            )

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = "Loading...",
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun RequireExternalStoragePermission(
    content: @Composable () -> Unit
) {
    // The remembered state survives recomposition and updates after the system permission dialog
    // returns, which recomposes this function.
    val externalStoragePermissionState = rememberPermissionState(
        permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    // When the permission is granted, only the content is shown; otherwise the explanation and the
    // button replace it.
    if (externalStoragePermissionState.status.isGranted) {
        content()
    } else {
        Column {
            // The wording depends on whether the system reports that a rationale should be shown.
            val textToShow = if (externalStoragePermissionState.status.shouldShowRationale) {
                // If the user has denied the permission but the rationale can be shown,
                "Need permission to save the QR Code. Please grant the permission."
            } else {
                // If it's the first time the user lands on this feature, or the user
                // doesn't want to be asked again for this permission, explain that the
                // permission is required
                "Save permission required for this feature to be available. " +
                        "Please grant the permission"
            }
            Text(textToShow)
            // Opens the system permission prompt; if the user grants it, the status changes and
            // the next recomposition shows the content.
            Button(onClick = {
                externalStoragePermissionState.launchPermissionRequest()
            }) {
                Text("Request permission")
            }
        }
    }
}

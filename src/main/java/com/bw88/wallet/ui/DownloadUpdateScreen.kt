/*
 * Shows a full-screen update prompt: a headline naming the app and a Download button that opens a
 * link through the platform URI handler. The link is the url argument when it is non-null,
 * otherwise the download_url string resource.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R

@Composable
fun DownloadUpdateScreen(
    model: WebViewModel = viewModel(),
    url: String?,
    versionCode: Int?
) {
    // Captured during composition because LocalUriHandler is a CompositionLocal, which the onClick
    // lambda cannot read when it runs later.
    val uriHandler = LocalUriHandler.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // stringResource is composable, so both strings are resolved here and the button's lambda
        // only captures the resulting values.
        val appName = stringResource(R.string.app_name)
        val defaultDownloadUrl = stringResource(R.string.download_url)
        Text(
            text = "A new version of $appName is available.",
            style = MaterialTheme.typography.headlineSmall
        )
        Spacer(Modifier.height(32.dp))
        Button(
            onClick = {
                // Fall back to the bundled download link when no URL was passed in
                openUrl(
                    uriHandler,
                    url ?: defaultDownloadUrl
                )
            }
        ) {
            val style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
            Text("Download", style = style)
        }
    }
}

/**
 * The string is handed over unchanged; no scheme or format check is made before opening it.
 */
private fun openUrl(uriHandler: UriHandler, url: String) {
    uriHandler.openUri(url)
}

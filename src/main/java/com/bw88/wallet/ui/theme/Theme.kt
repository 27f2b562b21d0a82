/*
 * Wraps content in MaterialTheme with a colour scheme chosen by darkTheme, which follows the
 * system setting unless the caller passes it. Dark mode uses the lighter 200 shades and light mode
 * uses 500 and 700. Both share md_theme_error. Every other role keeps Material3's default for its
 * scheme.
 */
package com.bw88.wallet.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.bw88.wallet.R

/**
 * The app's Material3 theme: primary purple and secondary teal from the colours in res.
 */
@Composable
fun BW88Theme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = colorResource(R.color.purple_200),
            secondary = colorResource(R.color.teal_200),
            error = md_theme_error,
        )
    } else {
        lightColorScheme(
            primary = colorResource(R.color.purple_500),
            secondary = colorResource(R.color.teal_700),
            error = md_theme_error,
        )
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}

package com.bw88.wallet.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Error colour of the Material3 scheme, also used for warning icons and texts.
 */
val md_theme_error = Color(0xFFBA1A1A)

/*
 * Draws a back-arrow icon button whose tap calls onBack with null, so the caller gets no result
 * map; the icon's content description uses the general back string for screen readers.
 */
package com.bw88.wallet.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bw88.wallet.R

@Composable
internal fun ChangePhoneNumberBackButton(
    onBack: (Map<String,Any>?) -> Unit
) {
    IconButton(
        onClick = {
            onBack(null)
        }
    ) {

        Icon(
            painter = painterResource(R.drawable.arrow_left_blank),
            contentDescription = stringResource(R.string.general_back)
        )
    }
}

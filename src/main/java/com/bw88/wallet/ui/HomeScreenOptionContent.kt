/*
 * Draws one Option as a row entry: a 32 dp wide icon from its resId, followed by its label. It
 * runs inside RowScope, which is why the label can use weight.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

class HomeScreenOptionContent(private val item: Option)
{
    @Composable
    operator fun RowScope.invoke()
    {
        // The label string also serves as the icon's accessibility description.
        Icon(
            painter = painterResource(item.resId),
            contentDescription = stringResource(item.stringId),
            modifier = Modifier.width(32.dp)
        )

        // weight(1f) gives the label all the width left after the icon, and the padding starts it
        // 8 dp after the icon.
        Text(
            text = stringResource(item.stringId),
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp)
        )
    }
}

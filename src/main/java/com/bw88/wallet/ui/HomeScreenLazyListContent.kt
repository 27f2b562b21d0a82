/*
 * Builds the home screen's lazy list: a user-ID row, then six option buttons, then a trailing 16
 * dp spacer. HomeScreenLazyListContent is itself a function of LazyListScope, so the screen can
 * pass an instance wherever a list-builder lambda is expected. Each button's click calls the
 * injected navigate callback with a route and no arguments.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bw88.wallet.R
import com.bw88.wallet.Screen

/**
 * The navigate callback HomeScreen hands in; the map may be null when a route takes no arguments.
 */
typealias NavigateCallback = (String, Map<String, Any>?) -> Unit

/**
 * Lays out one option as its icon, a 16 dp gap and its label. The label string also serves as the
 * icon's content description.
 */
@Composable
private fun OptionButtonContent(data: Option) {
    Row {
        Icon(painter = painterResource(id = data.resId),
            contentDescription = stringResource(id = data.stringId))
        Spacer(modifier = Modifier.width(16.dp))
        Text(text = stringResource(id = data.stringId))
    }
}

class HomeScreenLazyListContent(
    private val viewModel: HomeViewModel, private val navigate: NavigateCallback
) : (LazyListScope) -> Unit {

    /**
     * Called with the LazyColumn's scope. Items show on screen in the order they are added here.
     */
    override fun invoke(scope: LazyListScope) {
        scope.apply {
            scope.item {
                with(HomeScreenUserIdItem(viewModel)) { invoke() }
            }

            // Each Option pairs a label, an icon and a click handler. Every handler passes null
            // arguments because these routes take none.
            val list = listOf(
                Option(R.string.deposit, R.drawable.ic_deposit) {
                    navigate(Screen.DepositList.route, null)
                },
                Option(R.string.withdraw, R.drawable.ic_withdraw) {
                    navigate(Screen.WithdrawList.route, null)
                },
                Option(R.string.transfer, R.drawable.ic_transfer) {
                    navigate(Screen.TransferList.route, null)
                },
                Option(R.string.playGames, R.drawable.ic_play) {
                    navigate(Screen.GameList.route, null)
                },
                Option(R.string.promotion, R.drawable.ic_promotion) {
                    navigate(Screen.Promotion.route, null)
                },
                Option(R.string.contactUs, R.drawable.ic_contact_us) {
                    navigate(Screen.Contact.route, null)
                }
            )
            // With key = null, items are keyed by position, so reordering this list changes item
            // identity. Each button has a spacer above it and a fixed 180 dp width.
            scope.items(list, key = null, itemContent = {
                Spacer(modifier = Modifier.height(16.dp))
                Button(modifier = Modifier.width(180.dp), onClick = it.onClick,
                    content = { with(HomeScreenOptionContent(it)) { invoke() } })
            })
            // Leaves a gap below the last button.
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

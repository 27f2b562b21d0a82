/*
 * Builds the home screen's top app bar actions: an optional chat button, a menu icon and a
 * dropdown menu. One remembered expanded flag is shared by the icon's ShowMenuAction, the
 * dropdown's HideMenuAction and every menu-item handler, and the dropdown reads it to decide
 * whether it is open. Menu handlers route through the injected navigate or navigateFirst
 * callbacks. The passcode item also depends on enablePasscode and the view model.
 */
package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.bw88.wallet.ComposableSingletons
import com.bw88.wallet.model.LiveChat

class HomeScreenTopAppBarActions(
    private val liveChat: MutableState<LiveChat?>,
    private val context: Context,
    private val viewModel: HomeViewModel,
    private val navigate: (route: String, serializedArgs: Map<String, Any>) -> Unit,
    private val enablePasscode: MutableState<Boolean>,
    private val navigateFirst: () -> Unit
)
{
    @Composable
    operator fun RowScope.invoke()
    {
        // The flag starts false and lives only in composition, so the menu starts closed again if
        // this bar leaves and re-enters composition.
        val expanded =
            remember { mutableStateOf(false) }

        // The chat button appears only while liveChat holds a non-null value. Reading the state
        // here recomposes the bar whenever that value changes.
        liveChat.value?.also {
            TextButton(
                onClick = ChatButtonClick(context, it, viewModel),
                content = ComposableSingletons.HomeScreenKt.chatButtonText
            )
        }

        IconButton(
            onClick = remember(expanded) { ShowMenuAction(expanded) },
            content = ComposableSingletons.HomeScreenKt.menuIcon
        )

        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = remember(expanded) { HideMenuAction(expanded) }
        ) {
            DropdownMenuItem(
                text = ComposableSingletons.HomeScreenKt.changePasswordText,
                onClick = remember(expanded, navigate) { MenuClickChangePassword(navigate, expanded) },
                leadingIcon = ComposableSingletons.HomeScreenKt.changePasswordIcon
            )

            DropdownMenuItem(
                text = ComposableSingletons.HomeScreenKt.changePhoneNumberText,
                onClick = remember(expanded, navigate) { MenuClickChangePhoneNumber(navigate, expanded) },
                leadingIcon = ComposableSingletons.HomeScreenKt.changePhoneNumberIcon
            )

            // The passcode entry is shown once a passcode is enabled or the device supports one
            if (enablePasscode.value || viewModel.isPasscodeAvailable(context))
            {
                DropdownMenuItem(
                    text = ComposableSingletons.HomeScreenKt.setPasscodeText,
                    onClick = remember(expanded, navigate) { MenuClickSetPasscode(navigate, expanded) },
                    leadingIcon = ComposableSingletons.HomeScreenKt.setPasscodeIcon
                )
            }

            DropdownMenuItem(
                text = ComposableSingletons.HomeScreenKt.signOutText,
                onClick = MenuClickSignOut(
                    viewModel,
                    navigateFirst,
                    expanded
                ),
                leadingIcon = ComposableSingletons.HomeScreenKt.signOutIcon
            )
        }
    }
}

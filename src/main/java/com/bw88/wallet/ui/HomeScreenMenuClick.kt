/*
 * Click handlers for Home's overflow menu, written as function objects. MenuClickRoute does the
 * work for every route item, and each subclass only fixes which Screen route it uses. Sign Out
 * stands apart because it also needs the view model and navigateFirst.
 */
package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState
import com.bw88.wallet.Screen

/**
 * Home menu items: each closes the menu, then leaves for its screen.
 */
internal open class MenuClickRoute(
    private val navigate: (String, Map<String, Any>) -> Unit,
    private val expanded: MutableState<Boolean>,
    private val route: String
) : () -> Unit {
    override fun invoke() {
        // The menu is closed before navigating, so the expanded state is already false when Home
        // is left.
        expanded.value = false
        // An empty map, not null, because navigate here takes a map that cannot be null.
        navigate(route, emptyMap())
    }
}

internal class MenuClickChangePassword(navigate: (String, Map<String, Any>) -> Unit, expanded: MutableState<Boolean>) :
    MenuClickRoute(navigate, expanded, Screen.ChangePassword.route)

internal class MenuClickChangePhoneNumber(navigate: (String, Map<String, Any>) -> Unit, expanded: MutableState<Boolean>) :
    MenuClickRoute(navigate, expanded, Screen.ChangePhoneNumber.route)

internal class MenuClickSetPasscode(navigate: (String, Map<String, Any>) -> Unit, expanded: MutableState<Boolean>) :
    MenuClickRoute(navigate, expanded, Screen.SetPasscode.route)

/**
 * Sign Out: signs out through the view model's auth, then returns to First.
 */
internal class MenuClickSignOut(
    private val viewModel: HomeViewModel,
    private val navigateFirst: () -> Unit,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        // Sign-out happens before navigateFirst, so First is entered with the user already signed
        // out.
        viewModel.auth.signOut()
        navigateFirst()
    }
}

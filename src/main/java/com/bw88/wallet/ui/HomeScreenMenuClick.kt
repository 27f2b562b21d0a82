package com.bw88.wallet.ui

import androidx.compose.runtime.MutableState
import com.bw88.wallet.Screen

/**
 * Home menu items: each closes the menu, then leaves for its screen.
 */
internal class MenuClickOne(
    private val navigate: (String, Map<String, Any>) -> Unit,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        navigate(Screen.ChangePassword.route, emptyMap())
    }
}

internal class MenuClickTwo(
    private val navigate: (String, Map<String, Any>) -> Unit,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        navigate(Screen.ChangePhoneNumber.route, emptyMap())
    }
}

internal class MenuClickThree(
    private val navigate: (String, Map<String, Any>) -> Unit,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        navigate(Screen.SetPasscode.route, emptyMap())
    }
}

/**
 * Sign Out: signs out through the view model's auth, then returns to First.
 */
internal class MenuClickFour(
    private val viewModel: HomeViewModel,
    private val navigateFirst: () -> Unit,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        viewModel.auth.signOut()
        navigateFirst()
    }
}

/*
 * Puts a passcode check in front of the First screen. Each time this destination composes,
 * mainScreenIsPasscodeOk is called with the view model and the context. When the check passes,
 * FirstScreen is shown with navigation through MainScreenFirstNavigate; otherwise
 * PasscodeLockScreen is shown.
 */
package com.bw88.wallet

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bw88.wallet.ui.FirstScreen
import com.bw88.wallet.ui.PasscodeLockViewModel
import com.bw88.wallet.ui.sub.PasscodeLockScreen

class MainScreenPasscodeGate(
    private val passcodeLockViewModel: PasscodeLockViewModel,
    private val context: Context,
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // The check runs inside composition, so the screen that is shown is chosen again on every
        // recomposition. The lock screen gets the same view model instance that this check was
        // given.
        if(mainScreenIsPasscodeOk(passcodeLockViewModel, context))
            FirstScreen(firstNavigate = MainScreenFirstNavigate(navController))
        else
            PasscodeLockScreen(passcodeLockViewModel)
    }
}

package com.bw88.wallet

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.bw88.wallet.lib.isAuthenticated
import com.bw88.wallet.ui.PasscodeLockViewModel
import com.bw88.wallet.ui.theme.BW88Theme
import com.google.firebase.auth.FirebaseAuth
import timber.log.Timber

@Composable
fun MainScreen(
    viewModel: MainViewModel = viewModel(),
    passcodeLockViewModel: PasscodeLockViewModel = viewModel(),
) {
    val navController = rememberNavController()
    val authUser = viewModel.currentUser
    val context = LocalContext.current
    // Re-runs whenever the signed-in user or reset-password mode changes, so signing in, signing
    // out or entering reset mode always picks a new start route.
    LaunchedEffect(authUser, viewModel.resetPasswordMode) {
        val brand = context.getString(R.string.brand)
        val route = when {
            isAuthenticated(authUser, brand) -> when {
                viewModel.resetPasswordMode -> Screen.ChangePassword.route
                else -> Screen.Home.route
            }
            else -> Screen.First.route
        }
        navController.navigate(route) {
            launchSingleTop = true
            // Clears everything up to and including First, so Back cannot return to a screen from
            // before the auth change.
            popUpTo(Screen.First.route) {
                inclusive = true
            }
        }
    }
    NavHost(navController, Screen.First.route) {
        composable(Screen.First.route) {
            FirstScreen(
                passcodeLockViewModel,
                context,
            ) { route, data ->
                navigate(navController, route, data)
            }
        }
        composable(Screen.Home.route) {
            HomeScreen(
                viewModel,
                passcodeLockViewModel,
                navController,
                context,
            )
        }
        composable(Screen.SignIn.route) {
            SignInScreen(navController)
        }
        composable(Screen.Register.route) {
            RegisterScreen(navController)
        }
        composable(Screen.DepositList.route) {
            DepositListScreen(navController)
        }
        composable(Screen.Deposit.route) {
            DepositScreen(navController)
        }
        composable(Screen.WithdrawList.route) {
            WithdrawListScreen(navController)
        }
        composable(Screen.Withdraw.route) {
            WithdrawScreen(navController)
        }
        composable(Screen.TransferList.route) {
            TransferListScreen(navController)
        }
        composable(Screen.Transfer.route) {
            TransferScreen(navController)
        }
        composable(Screen.GameList.route) {
            GameListScreen(navController)
        }
        composable(Screen.Promotion.route) {
            PromotionScreen(navController)
        }
        composable(Screen.Contact.route) {
            ContactScreen(navController)
        }
        composable(Screen.ChangePassword.route) {
            ChangePasswordScreen(navController)
        }
        composable(Screen.SetPasscode.route) {
            SetPasscodeScreen(navController)
        }
        composable(Screen.ChangePhoneNumber.route) {
            ChangePhoneNumberScreen(navController)
        }
        composable(Screen.ForgotPassword.route) {
            ForgotPasswordScreen(navController)
        }
        // Arguments are read from the query string. versionCode is parsed as an Int, and url stays
        // a string.
        composable(
            Screen.DownloadUpdate.route + "?versionCode={versionCode}&url={url}",
            arguments = listOf(
                navArgument("versionCode") {
                    type = NavType.IntType
                },
                navArgument("url") {},
            ),
        ) {
            DownloadUpdateScreen()
        }
    }
}

private fun navigate(navController: NavHostController, route: String, data: Map<String, Any?>?, backStack: Boolean = false) {
    // Joins the data entries into a "key=value&key=value" query string
    val query = data?.entries?.stream()?.map { "${it.key}=${it.value}" }?.reduce { acc, next -> "$acc&$next" }?.orElse("") ?: ""
    // Only with backStack set is a copy already on top reused instead of stacking a duplicate.
    if (backStack) {
        navController.navigate(route + "?" + query) {
            launchSingleTop = true
        }
    } else {
        navController.navigate(route + "?" + query)
    }
}

private fun onBack(navController: NavHostController, data: Map<String, Any?>? = null) {
    // Results are written into the previous entry's saved state before popping, so that screen can
    // read them once it is shown again. With no previous entry, the data is dropped.
    data?.let {
        navController.previousBackStackEntry?.savedStateHandle?.run {
            data.forEach { (key, value) ->
                this[key] = value
            }
        }
    }
    navController.popBackStack()
}

private fun isPasscodeOk(passcodeLockViewModel: PasscodeLockViewModel, context: Context): Boolean {
    // Passes when the passcode was verified, or when no passcode is available to check.
    return passcodeLockViewModel.isPasscodeOk() || !passcodeLockViewModel.isPasscodeAvailable(context)
}

/**
 * The outcome is only logged. Callers get no result, and a failure logs the task's exception.
 */
fun createUser(firebaseAuth: FirebaseAuth, email: String, password: String) {
    firebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener { task ->
        when {
            task.isSuccessful ->  {
                // displayName can be null for a user created with just an email and password.
                Timber.d("User=${firebaseAuth.currentUser?.displayName}")
            }
            else -> Timber.w(task.exception)
        }
    }
}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    BW88Theme {
        // Uses the default view models, so the preview runs the same auth-driven navigation as the
        // app.
        MainScreen()
    }
}

/*
 * Hosts the app's Compose UI and keeps Firebase auth state in MainViewModel. onCreate registers an
 * auth listener that copies the current user into the view model and signs in anonymously when
 * there is none. MainScreen observes that user and the reset-password flag, and each change routes
 * to first, home or changePassword, clearing the back stack. Screens move forward through
 * mainScreenNavigate, which appends a map as a query string. They return through mainScreenOnBack,
 * which writes results into the previous entry's saved state before popping.
 */
package com.bw88.wallet

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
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
import com.bw88.wallet.ui.ChangePhoneNumberScreen
import com.bw88.wallet.ui.DepositListScreen
import com.bw88.wallet.ui.ForgotPasswordScreen
import com.bw88.wallet.ui.HomeScreen
import com.bw88.wallet.ui.PasscodeLockViewModel
import com.bw88.wallet.ui.RegisterScreen
import com.bw88.wallet.ui.SignInScreen
import com.bw88.wallet.ui.theme.BW88Theme
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import timber.log.Timber

class MainActivity : ComponentActivity() {
    /**
     * Same instance MainScreen gets from viewModel(), since setContent's view model owner is this
     * activity. The listener writes the user here and MainScreen reads it.
     */
    private val mainViewModel by viewModels<MainViewModel>()

    private lateinit var auth: FirebaseAuth

    private lateinit var authStateListener: FirebaseAuth.AuthStateListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        auth = Firebase.auth
        // Fires once right after registration and again on each sign-in or sign-out, so the view
        // model receives the user at startup without a separate read.
        authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            mainViewModel.assignCurrentUser(firebaseAuth.currentUser)

            // sign-in anonymously if there is no current user
            if (firebaseAuth.currentUser == null)
                // Not awaited. On success the listener fires again with the non-null anonymous
                // user, so this branch is not taken again.
                firebaseAuth.signInAnonymously()
        }
        auth.addAuthStateListener(authStateListener)

        setContent {
            BW88Theme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    MainScreen()
                }
            }
        }
    }

    // The shared auth outlives this activity; a recreated one adds its own listener in onCreate.
    override fun onDestroy() {
        auth.removeAuthStateListener(authStateListener)
        super.onDestroy()
    }
}

@Composable
fun MainScreen(
    viewModel: MainViewModel = viewModel(),
    passcodeLockViewModel: PasscodeLockViewModel = viewModel(),
) {
    val navController = rememberNavController()
    val authUser = viewModel.currentUser
    val context = LocalContext.current
    // Keyed on both values, so a change of user or of reset mode restarts the effect and
    // re-routes.
    LaunchedEffect(authUser, viewModel.resetPasswordMode) {
        val brand = context.getString(R.string.brand)
        // Example: an authenticated user in reset mode goes to changePassword, and one not in
        // reset mode goes to home. A user for whom isAuthenticated(brand) is false goes to first.
        val route = when {
            authUser.isAuthenticated(brand) -> when {
                viewModel.resetPasswordMode -> Screen.ChangePassword.route
                else -> Screen.Home.route
            }
            else -> Screen.First.route
        }
        // popUpTo first with inclusive removes the start entry and everything above it before
        // pushing. For a stack of first, home, deposit and a new route of first, the result is a
        // fresh first alone.
        navController.navigate(route) {
            launchSingleTop = true
            popUpTo(Screen.First.route) {
                inclusive = true
            }
        }
    }
    NavHost(navController, Screen.First.route) {
        composable(Screen.First.route) {
            MainScreenPasscodeGate(passcodeLockViewModel, context, navController)(it)
        }
        composable(Screen.Home.route) {
            HomeScreen(
                navigate = { route, map -> mainScreenNavigate(navController, route, map) },
                navigateFirst = { mainScreenNavigate(navController, Screen.First.route, null, singleTop = true) },
            )
        }
        composable(Screen.SignIn.route) {
            SignInScreen(
                onBack = { map -> mainScreenOnBack(navController, map) },
                navigate = { route, map, inclusive -> mainScreenNavigate(navController, route, map, singleTop = inclusive) },
            )
        }
        composable(Screen.Register.route) {
            RegisterScreen(onBack = { map -> mainScreenOnBack(navController, map) })
        }
        composable(Screen.DepositList.route) {
            DepositListScreen(
                navigate = { route, map -> mainScreenNavigate(navController, route, map) },
                onBack = { map -> mainScreenOnBack(navController, map) },
            )
        }
        composable(Screen.Deposit.route) {
            DepositEntry(navController)(it)
        }
        composable(Screen.WithdrawList.route) {
            WithdrawListEntry(navController)(it)
        }
        composable(Screen.Withdraw.route) {
            WithdrawEntry(navController)(it)
        }
        composable(Screen.TransferList.route) {
            TransferListEntry(navController)(it)
        }
        composable(Screen.Transfer.route) {
            MainScreenTransfer(navController)(it)
        }
        composable(Screen.GameList.route) {
            MainScreenGameList(navController)(it)
        }
        composable(Screen.Promotion.route) {
            MainScreenPromotion(navController)(it)
        }
        composable(Screen.Contact.route) {
            MainScreenContact(navController)(it)
        }
        composable(Screen.ChangePassword.route) {
            MainScreenChangePassword(navController)(it)
        }
        composable(Screen.SetPasscode.route) {
            MainScreenSetPasscode(navController)(it)
        }
        composable(Screen.ChangePhoneNumber.route) {
            ChangePhoneNumberScreen(
                navigate = MainScreenChangePhoneNumberNavigate(navController),
                onBack = MainScreenChangePhoneNumberHome(navController),
                navigateFirst = { mainScreenNavigate(navController, Screen.First.route, null, singleTop = true) },
            )
        }
        composable(Screen.ForgotPassword.route) {
            ForgotPasswordScreen(onBack = { map -> mainScreenOnBack(navController, map) })
        }
        // Arguments are read from the query string. versionCode is parsed as an Int, and url stays
        // a string, null when the config has no downloadUrl.
        composable(
            Screen.DownloadUpdate.route + "?versionCode={versionCode}&url={url}",
            arguments = listOf(
                navArgument("versionCode") {
                    type = NavType.IntType
                },
                navArgument("url") { nullable = true },
            ),
        ) {
            ComposableSingletons.MainActivityKt.downloadUpdate(it)
        }
    }
}

/**
 * Example: a null or empty map gives "home?" for the home route, because orElse covers reduce's
 * empty result. Two entries give both QueryEncoder results joined by "&", in the map's iteration
 * order.
 */
fun mainScreenNavigate(navController: NavHostController, route: String, map: Map<String, Any?>?, singleTop: Boolean = false) {
    // Joins the data entries into a "key=value&key=value" query string
    val query = map?.entries?.stream()?.map(QueryEncoder)?.reduce { acc, next -> "$acc&$next" }?.orElse("") ?: ""
    // Only with singleTop set is a copy already on top reused instead of stacking a duplicate.
    if (singleTop) {
        navController.navigate(route + "?" + query) {
            launchSingleTop = true
        }
    } else {
        navController.navigate(route + "?" + query)
    }
}

/**
 * Results are written before popBackStack, because after the pop previousBackStackEntry refers to
 * a different entry. With no entry below, the map is ignored and the pop still runs.
 */
fun mainScreenOnBack(navController: NavHostController, map: Map<String, Any?>? = null) {
    map?.let {
        navController.previousBackStackEntry?.savedStateHandle?.run {
            map.forEach { (key, value) ->
                this[key] = value
            }
        }
    }
    navController.popBackStack()
}

/**
 * True once this view model has been unlocked, or when no passcode is available; the second check
 * runs only when the first is false.
 */
fun mainScreenIsPasscodeOk(passcodeLockViewModel: PasscodeLockViewModel, context: Context): Boolean {
    return passcodeLockViewModel.isPasscodeOk || !passcodeLockViewModel.isPasscodeAvailable(context)
}

/**
 * Returns before the task completes, and the outcome is only logged here. On success Firebase also
 * signs the new user in, which fires the auth listener. With CrashReportingTree planted, the debug
 * line is filtered out.
 */
fun createUser(firebaseAuth: FirebaseAuth, email: String, password: String) {
    firebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener { task ->
        when {
            task.isSuccessful ->  {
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
        MainScreen()
    }
}

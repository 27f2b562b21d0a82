/*
 * Keeps composable lambdas as fields of nested objects, one per screen file that uses them, so
 * each lambda is built once, when its object is first touched, and the same instance is handed to
 * every call. MainActivityKt only aliases MainActivityLambdas, whose downloadUpdate turns a
 * navigation entry's arguments into DownloadUpdateScreen's parameters. The other objects hold
 * small text and icon slots. Most texts come from string resources, while the game card items and
 * the chat button use literal English words. Icons given a null contentDescription add no label of
 * their own for accessibility services.
 */
@file:Suppress("ObjectPropertyName", "ClassName")

package com.bw88.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import com.bw88.wallet.ui.DownloadUpdateScreen

internal object ComposableSingletons {

    /**
     * The Compose compiler gives MainActivity.kt's own lambdas the class
     * ComposableSingletons$MainActivityKt, so this file's lambdas for it stand under another name.
     */
    val MainActivityKt = MainActivityLambdas

    object MainActivityLambdas {
        /**
         * Reads both values from the entry's Bundle, and both are null when the entry has no
         * arguments at all; the route declares versionCode as an Int, and getInt yields 0 rather
         * than null if that key is absent.
         */
        val downloadUpdate: @Composable (NavBackStackEntry) -> Unit = { backStackEntry: NavBackStackEntry ->
            val url = backStackEntry.arguments?.getString("url")
            val versionCode = backStackEntry.arguments?.getInt("versionCode")
            DownloadUpdateScreen(
                url = url,
                versionCode = versionCode,
            )
        }

        /**
         * Draws nothing, for slots that need a composable but should stay empty.
         */
        val empty: @Composable () -> Unit = {}
    }

    object WithdrawScreenKt {
        /**
         * Labels of the withdraw form's account name, account number and amount fields.
         */
        val bankAccountNameLabel: @Composable () -> Unit = {
            Text(stringResource(R.string.yourBankAccountName))
        }

        val bankAccountNumberLabel: @Composable () -> Unit = {
            Text(stringResource(R.string.yourBankAccountNumber))
        }

        val amountLabel: @Composable () -> Unit = {
            Text(stringResource(R.string.amount))
        }

        /**
         * Content of the withdraw form's submit button.
         */
        val withdrawButtonText: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.withdraw))
        }
    }

    object GameListScreenKt {
        /**
         * Back arrow of the game list's back button.
         */
        val backIcon: @Composable () -> Unit = {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        }

        // Texts of the game card's menu items.
        val launchText: @Composable () -> Unit = { Text(text = "Launch") }
        /**
         * Literal texts, unlike the withdraw labels, so they read the same in every locale.
         */
        val downloadText: @Composable () -> Unit = { Text(text = "Download") }
        val copyUsernameText: @Composable () -> Unit = { Text(text = "Copy Username") }
        val copyPasswordText: @Composable () -> Unit = { Text(text = "Copy Password") }
    }

    /**
     * menuIcon is the only icon in this file given a contentDescription, read from R.string.more.
     */
    object HomeScreenKt {
        /**
         * The word of Home's chat button.
         */
        val chatButtonText: @Composable RowScope.() -> Unit = {
            Text(text = "Chat")
        }

        /**
         * Icon of the button that opens Home's menu.
         */
        val menuIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = stringResource(R.string.more)
            )
        }

        // Text and leading icon of each Home menu item: Change Password, Change Phone Number,
        // Set Passcode, Sign Out.
        val changePasswordText: @Composable () -> Unit = {
            Text(stringResource(R.string.changePassword))
        }

        /**
         * The only icon here drawn from a drawable resource; the others use Material Icons
         * vectors.
         */
        val changePasswordIcon: @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.ic_baseline_key_24),
                contentDescription = null
            )
        }

        val changePhoneNumberText: @Composable () -> Unit = {
            Text(stringResource(R.string.changePhoneNumber))
        }

        val changePhoneNumberIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.Phone,
                contentDescription = null
            )
        }

        val setPasscodeText: @Composable () -> Unit = {
            Text(stringResource(R.string.setPasscode))
        }

        val setPasscodeIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null
            )
        }

        val signOutText: @Composable () -> Unit = {
            Text(stringResource(R.string.signOut))
        }

        /**
         * AutoMirrored flips the arrow horizontally in right-to-left layouts.
         */
        val signOutIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ExitToApp,
                contentDescription = null
            )
        }
    }
}

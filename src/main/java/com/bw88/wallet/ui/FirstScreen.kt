/*
 * Shows the landing screen: the app name centred above Sign In and Register buttons. Each button
 * hands its route to firstNavigate with no arguments. The view model's isAuthReady decides whether
 * a busy dialog is drawn over the buttons.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.Screen

@Composable
fun FirstScreen(
    viewModel: FirstScreenViewModel = viewModel(),
    firstNavigate: (String, Map<String, Any>?) -> Unit
) {
    // innerPadding is applied to the Box, so the content stays clear of the area that Scaffold
    // reserves.
    Scaffold { innerPadding ->
        Box(
            modifier = Modifier.padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // fillMaxSize together with Arrangement.Center puts the title and buttons in the
            // middle of the screen. The Box's TopStart alignment only places children that are
            // smaller than the Box.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.app_name),
                    style = MaterialTheme.typography.headlineMedium
                )
                Spacer(modifier = Modifier.height(32.dp))
                // null, because neither Sign In nor Register receives arguments from this screen.
                Button(onClick = { firstNavigate(Screen.SignIn.route, null) }) {
                    Text(stringResource(R.string.signIn))
                }
                Spacer(modifier = Modifier.height(16.dp))
                Button(onClick = { firstNavigate(Screen.Register.route, null) }) {
                    Text(stringResource(R.string.register))
                }
            }
            // Drawn over the buttons until Firebase Auth holds a user (the anonymous sign-in).
            if (!viewModel.isAuthReady()) {
                // Drawn after the Column inside the Box, so it sits on top of the title and
                // buttons.
                BusyDialog(stringResource(R.string.loading))
            }
        }
    }
}

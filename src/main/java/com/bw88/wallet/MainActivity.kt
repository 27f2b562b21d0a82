package com.bw88.wallet

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.bw88.wallet.ui.theme.BW88Theme
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

class MainActivity : ComponentActivity() {
    private val mainViewModel by viewModels<MainViewModel>()

    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        auth = Firebase.auth
        // The listener also fires once on registration with the current state, so a session with
        // no user starts anonymous sign-in right away.
        auth.addAuthStateListener { firebaseAuth ->
            mainViewModel.assignCurrentUser(firebaseAuth.currentUser)

            // sign-in anonymously if there is no current user
            if (firebaseAuth.currentUser == null)
                // Signing in fires this listener again, so the ViewModel receives the new
                // anonymous user on the next call.
                firebaseAuth.signInAnonymously()
        }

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
}

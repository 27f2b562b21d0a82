package com.bw88.wallet.ui

/**
 * Outcome of SignInViewModel.signIn, telling the caller which sign-in path succeeded.
 */
enum class SignInStatus {
    OK, FISRT_TIME, PASSWORD_RESET
}

/*
 * Each destination's route string; MainScreen registers every one, appending a versionCode and url
 * query to DownloadUpdate's.
 */
package com.bw88.wallet

enum class Screen(val route: String) {
    First("first"),

    SignIn("signin"),
    Register("register"),

    Home("home"),

    DepositList("depositList"),
    Deposit("deposit"),

    WithdrawList("withdrawList"),
    Withdraw("withdraw"),

    TransferList("transferList"),
    Transfer("transfer"),

    GameList("gameList"),
    Promotion("promotion"),
    Contact("contact"),

    ChangePassword("changePassword"),
    ChangePhoneNumber("changePhoneNumber"),
    ForgotPassword("forgotPassword"),

    DownloadUpdate("downloadUpdate"),

    SetPasscode("setPasscode")
}

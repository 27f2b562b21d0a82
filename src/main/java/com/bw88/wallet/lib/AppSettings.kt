/*
 * Holds the file name and key strings under which app settings are stored. Changing any string
 * value loses data already saved under the old key.
 */
package com.bw88.wallet.lib

class AppSettings {
    companion object {
        const val PREFERENCES_NAME = "settings"
        const val PREFERENCES_BANK = "bankAccount"
        const val PREFERENCES_BANK_ACCOUNT_NUMBER = "bankAccountNumber"
        const val PREFERENCES_BANK_ACCOUNT_NAME = "bankAccountName"
        const val PREFERENCES_USERNAME = "username"
        const val PREFERENCES_PASSCODE = "passcode"
        const val PREFERENCES_PROMPT_SET_PASSCODE = "promptSetPassword"
        const val PREFERENCES_LAST_START_MESSAGE = "lastStartMessage"
    }
}

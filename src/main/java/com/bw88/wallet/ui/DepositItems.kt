package com.bw88.wallet.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.bw88.wallet.R

/**
 * The deposit form's game dropdown: the shared GameDropdown under this form's name.
 */
@Composable
fun GameOptionsItem(gameOptions: State<Map<String?, String>>, gameSelectedOption: MutableState<Map.Entry<String?, String>>) =
    GameDropdown(gameSelectedOption.value, gameOptions.value, { gameSelectedOption.value = it }, stringResource(R.string.game))

/**
 * The deposit package dropdown, drawn by the same GameDropdown over the package map.
 */
@Composable
fun DepositPackageItem(depositPackageOptions: State<Map<String?, String>>, depositPackageSelectedOption: MutableState<Map.Entry<String?, String>>) =
    GameDropdown(depositPackageSelectedOption.value, depositPackageOptions.value, { depositPackageSelectedOption.value = it }, stringResource(R.string.depositPackage))

/**
 * The config's deposit message, shown under the form.
 */
@Composable
fun DepositMessageItem(depositMessage: String) {
    // The message is shown as given, as plain text with no link or markup handling; an empty
    // string still draws an empty Text.
    Text(depositMessage)
}

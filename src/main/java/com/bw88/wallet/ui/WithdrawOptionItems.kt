package com.bw88.wallet.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.bw88.wallet.R

/**
 * The withdraw form's game dropdown: the shared GameDropdown under this form's name.
 */
@Composable
fun GameOptionItem(gameOptions: Map<String?, String>, gameSelectedOption: MutableState<Map.Entry<String?, String>>) =
    GameDropdown(gameSelectedOption.value, gameOptions, { gameSelectedOption.value = it }, stringResource(R.string.game))

/**
 * The withdraw form's bank dropdown, drawn by the same GameDropdown over the bank map.
 */
@Composable
fun BankOptionItem(bankOptions: Map<String?, String>, bankSelectedOption: MutableState<Map.Entry<String?, String>>) =
    GameDropdown(bankSelectedOption.value, bankOptions, { bankSelectedOption.value = it }, stringResource(R.string.yourBank))

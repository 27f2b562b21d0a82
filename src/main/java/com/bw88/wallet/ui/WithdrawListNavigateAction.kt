/*
 * Builds a click callback that opens the Withdraw screen's route and passes no arguments.
 */
package com.bw88.wallet.ui

import com.bw88.wallet.Screen

fun WithdrawListNavigateAction(navigate: (String, Map<String, Any>?) -> Unit): () -> Unit = { navigate(Screen.Withdraw.route, null) }

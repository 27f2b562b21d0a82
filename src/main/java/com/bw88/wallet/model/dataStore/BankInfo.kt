/*
 * Bank name, account name and account number, each nullable, stored as JSON.
 */
package com.bw88.wallet.model.dataStore

import kotlinx.serialization.Serializable

@Serializable
data class BankInfo(
    val name: String? = null,
    val accountName: String? = null,
    val accountNumber: String? = null
)

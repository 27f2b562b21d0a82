/*
 * Plain holder for a live-chat group and license, both optional.
 */
package com.bw88.wallet.model

data class LiveChat(
    var group: String? = null,
    var license: String? = null,
)

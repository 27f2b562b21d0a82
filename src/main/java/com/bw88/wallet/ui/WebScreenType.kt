/*
 * Lists the two web screen kinds; constant names are lowercase.
 */
package com.bw88.wallet.ui

enum class WebScreenType {
    promotion,
    contact
}

/*
 * Saves a payment account's QR image, then on the main dispatcher registers the file with the
 * media scanner and shows a toast.
 */
package com.bw88.wallet.ui

import android.content.Context
import android.media.MediaScannerConnection
import com.bw88.wallet.R
import com.bw88.wallet.model.PaymentAccount
import com.bw88.wallet.ui.DepositScreenItem.Companion.saveImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun Context.saveQrCode(
    paymentAccount: PaymentAccount,
    blobUrl: String,
) {
    // Runs of non-alphanumerics become one underscore, so the name "My Bank #1" gives "<app
    // name>_My_Bank_1_"; a null name puts the text "null" there.
    val fileNamePrefix = getString(R.string.app_name) + '_' +
            paymentAccount.name?.replace(Regex("[^A-Za-z0-9]+"), "_") + '_'
    val file = saveImage(blobUrl, fileNamePrefix)
    withContext(Dispatchers.Main) {
        MediaScannerConnection.scanFile(
            this@saveQrCode,
            arrayOf(file.toString()),
            null,
            null,
        )
        showToast(this@saveQrCode, "QR Code saved")
    }
}

/*
 * Holds one Firestore brand document, whose config field is a nested map read into Config and then
 * Android, all built from a snapshot by toObject.
 */
package com.bw88.wallet.model

import com.google.firebase.firestore.DocumentSnapshot

data class Brand(

    var id: String? = null,

    var name: String? = null,

    var config: Config? = null

) {

    companion object {

        const val COLLECTION_NAME = "brand"

        /**
         * The !! throws when the document does not exist; id is taken from the key, not from
         * stored fields.
         */
        fun toObject(doc: DocumentSnapshot): Brand = doc.toObject(Brand::class.java)!!.apply {
            id = doc.id
        }

    }

    data class Config(

        var android: Android? = null

    ) {

        /**
         * Every setting is nullable, so a field absent from the document stays null instead of
         * false or zero.
         */
        data class Android(

            var versionCode: Int? = null,

            var downloadUrl: String? = null,

            var startMessage: String? = null,

            var depositMessage: String? = null,

            var enableDepositPackage: Boolean? = null,

            var helpMarkdown: String? = null,

            var promotionMarkdown: String? = null,

            var enableReferral: Boolean? = null,

            var liveChatLicense: String? = null,

            var liveChatGroup: String? = null,

            var enablePasscode: Boolean? = null,

            var enablePaymentAccount: Boolean? = null

        )

    }

}

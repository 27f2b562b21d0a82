/*
 * Models one Firestore transaction record as a mutable data class, with integer codes for its type
 * and status and string constants for its collection and field names. toObject converts a fetched
 * snapshot into this class and sets id from the document.
 */
package com.bw88.wallet.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

/**
 * Every property is a var with a null default, which gives the class the no-argument constructor
 * that Firestore's toObject needs.
 */
data class Transaction(
    var id: String? = null,
    var created: Timestamp? = null,
    var type: Int? = null,
    var gameAccountId: String? = null,
    var bankAccountId: String? = null,
    var depositPackageId: String? = null,
    var clientBankName: String? = null,
    var clientBankAccountName: String? = null,
    var clientBankAccountNumber: String? = null,
    var transferGameAccountId: String? = null,
    var amount: Double? = null,
    var clientRemark: String? = null,
    var adminRemark: String? = null,
    var status: Int? = null,
    var userId: String? = null,
    var active: Boolean? = null
) {

    /**
     * Codes stored in the type field, such as 2 for a withdrawal.
     */
    class Type {
        companion object {
            const val DEPOSIT = 1
            const val WITHDRAW = 2
            const val TRANSFER = 3
            const val CLAIM = 4
        }
    }

    /**
     * Codes stored in the status field.
     */
    class Status {
        companion object {
            const val PENDING = 1
            const val APPROVED = 2
            const val REJECTED = 3
        }
    }

    companion object {
        const val COLLECTION_NAME = "transaction"
        /**
         * Most of these strings equal a property name, and Firestore's default mapping names each
         * field after its property.
         */
        const val CREATED = "created"
        const val TYPE = "type"
        const val GAME_ACCOUNT_ID = "gameAccountId"
        const val BANK_ACCOUNT_ID = "bankAccountId"
        const val DEPOSIT_PACKAGE_ID = "depositPackageId"
        const val CLIENT_BANK_NAME = "clientBankName"
        const val CLIENT_BANK_ACCOUNT_NAME = "clientBankAccountName"
        const val CLIENT_BANK_ACCOUNT_NUMBER = "clientBankAccountNumber"
        const val TRANSFER_GAME_ACCOUNT_ID = "transferGameAccountId"
        const val AMOUNT = "amount"
        const val CLIENT_REMARK = "clientRemark"
        const val ADMIN_REMARK = "adminRemark"
        const val STATUS = "status"
        const val USER_ID = "userId"
        const val ACTIVE = "active"
        const val IP_ADDRESS = "ipAddress"
        const val IMAGES = "images"

        // Maps a Firestore document to a Transaction, taking the id from the document itself
        fun toObject(doc: DocumentSnapshot): Transaction {
            // The !! throws if the snapshot holds no data, and apply then replaces id with the
            // document's own id.
            return doc.toObject(Transaction::class.java)!!.apply {
                this.id = doc.id
            }
        }
    }

}

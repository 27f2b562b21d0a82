/*
 * Converts BankInfo to and from UTF-8 JSON bytes for an AndroidX DataStore, falling back to an
 * all-null BankInfo when the stored JSON cannot be decoded.
 */
package com.bw88.wallet.model.dataStore

import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object BankInfoSerializer : Serializer<BankInfo> {
    /**
     * Returned on decode failure, with all three fields null.
     */
    override val defaultValue: BankInfo = BankInfo()

    override suspend fun readFrom(input: InputStream): BankInfo {
        return try {
            Json.decodeFromString<BankInfo>(input.readBytes().decodeToString())
        } catch (serialization: SerializationException) {
            // Only SerializationException is caught, so I/O errors while reading still propagate
            // to the caller.
            defaultValue
        }
    }

    override suspend fun writeTo(t: BankInfo, output: OutputStream) {
        output.write(
            Json
                .encodeToString<BankInfo>(t)
                .encodeToByteArray()
        )
    }
}

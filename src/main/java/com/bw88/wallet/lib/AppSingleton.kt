/*
 * Gives app-wide access to two Context-bound DataStores, an encrypted SharedPreferences and a
 * Firebase Functions client. The encrypted preferences are built on the first call and then cached
 * in a private field.
 */
package com.bw88.wallet.lib

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.dataStore
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.bw88.wallet.model.dataStore.BankInfo
import com.bw88.wallet.model.dataStore.BankInfoSerializer
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase

class AppSingleton {
    companion object {
        /**
         * The delegate keeps one preferences store per process, in the file named by
         * PREFERENCES_NAME.
         */
        val Context.dataStore: DataStore<Preferences> by preferencesDataStore(AppSettings.PREFERENCES_NAME)
        /**
         * A typed store written to bankInfo.json through BankInfoSerializer, separate from the
         * plain preferences.
         */
        val Context.bankInfoDataStore: DataStore<BankInfo> by dataStore<BankInfo>(
            fileName = "bankInfo.json",
            serializer = BankInfoSerializer
        )

        fun getSecurePreferences(context: Context): SharedPreferences {
            // Only the first call's Context is used; later calls return the cached instance.
            if (secureSharedPreferences == null) {
                val masterKey = MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()

                // Keys are encrypted with SIV, which always gives the same output for the same
                // name, so lookups by name still work; values use GCM.
                secureSharedPreferences = EncryptedSharedPreferences.create(
                    context,
                    "secureSharedPrefs.xml",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            }

            return secureSharedPreferences!!
        }

        private var secureSharedPreferences: SharedPreferences? = null

        /**
         * A getter, so the functions client for this region is requested again on every access.
         */
        val firebaseFunctions: FirebaseFunctions
            get() = Firebase.functions("asia-east2")
    }
}

// Stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks and which
// EncryptedSharedPreferences and MasterKey (androidx.security:security-crypto with Tink) need: AES keys
// are generated in software from a KeyGenParameterSpec and kept in memory under its keystore alias.
// The start and the tests call AndroidKeyStoreStandIn.install() before the app runs.
package standin

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreStandIn {

    private const val NAME = "AndroidKeyStore"

    // alias -> key, for the life of the process
    private val keys = ConcurrentHashMap<String, SecretKey>()

    /** Registers the "AndroidKeyStore" provider; calling it again does nothing. */
    @JvmStatic
    @Synchronized
    fun install() {
        val installed = Security.getProvider(NAME)
        if (installed is KeyStoreProvider) return
        // One registered from another class loader (an earlier Robolectric sandbox) gives way.
        if (installed != null) Security.removeProvider(NAME)
        Security.addProvider(KeyStoreProvider())
    }

    private class KeyStoreProvider : Provider(NAME, "1.0", "Software stand-in for the Android keystore") {
        init {
            putService(object : Service(this, "KeyStore", NAME, SoftKeyStore::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = SoftKeyStore()
            })
            // Only AES key generation is offered; the Android keystore also generates HMAC keys
            // and RSA or EC key pairs.
            putService(object : Service(this, "KeyGenerator", "AES", AesKeyGenerator::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = AesKeyGenerator()
            })
        }
    }

    private class SoftKeyStore : KeyStoreSpi() {
        /**
         * A stream given to load is ignored, whereas the Android keystore rejects a non-null one.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}

        override fun engineStore(stream: OutputStream?, password: CharArray?) {}

        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]

        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.SecretKeyEntry(it) }

        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as? SecretKey ?: throw KeyStoreException("Only secret keys are kept")
        }

        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw KeyStoreException("Only secret keys are kept")

        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw KeyStoreException("Only secret keys are kept")

        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }

        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())

        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)

        override fun engineSize(): Int = keys.size

        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)

        override fun engineIsCertificateEntry(alias: String): Boolean = false

        override fun engineGetCertificate(alias: String): Certificate? = null

        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null

        override fun engineGetCertificateAlias(cert: Certificate): String? = null

        override fun engineGetCreationDate(alias: String): Date? = null
    }

    private class AesKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) =
            throw UnsupportedOperationException("AndroidKeyStore keys need a KeyGenParameterSpec")

        override fun engineInit(keysize: Int, random: SecureRandom?) =
            throw UnsupportedOperationException("AndroidKeyStore keys need a KeyGenParameterSpec")

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec
                ?: throw InvalidAlgorithmParameterException("AndroidKeyStore keys need a KeyGenParameterSpec")
        }

        override fun engineGenerateKey(): SecretKey {
            // Only the alias and size of the spec are used; its purposes, block modes and paddings
            // go unenforced, unlike the Android keystore.
            val spec = checkNotNull(spec) { "KeyGenerator not initialized" }
            val bytes = ByteArray((if (spec.keySize > 0) spec.keySize else 256) / 8)
            SecureRandom().nextBytes(bytes)
            // A plain SecretKeySpec gives its bytes from getEncoded, while an Android keystore key
            // gives null.
            return SecretKeySpec(bytes, "AES").also { keys[spec.keystoreAlias] = it }
        }
    }
}

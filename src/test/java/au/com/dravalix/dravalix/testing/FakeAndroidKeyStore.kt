/*
 * Registers a JCA provider named AndroidKeyStore whose KeyStore and AES KeyGenerator share one
 * in-memory map from alias to key. Generating a key under a KeyGenParameterSpec stores it in that
 * map, and the key store then hands it back by alias. install must run before anything asks for
 * the AndroidKeyStore type. If a provider of that name already exists, install returns without
 * adding another, so repeated calls add nothing.
 */
package au.com.dravalix.dravalix.testing

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * The device's "AndroidKeyStore", which Robolectric lacks: an in-memory key store and AES key
 * generator under that name, so that EncryptedSharedPreferences (SharedPrefManager) works in tests.
 */
object FakeAndroidKeyStore {
    /**
     * Every Store and AesGenerator instance shares this map, and it lasts for the life of the JVM.
     * A key generated in one test is therefore still found by alias in later tests.
     */
    private val keys = mutableMapOf<String, Key>()

    @Synchronized
    fun install() {
        if (Security.getProvider("AndroidKeyStore") != null) return
        // addProvider places this provider after those already installed. Its AES generator is
        // reached when code names AndroidKeyStore as the provider, while plain AES requests go to
        // earlier providers.
        Security.addProvider(object : Provider("AndroidKeyStore", 1.0, "test key store") {
            init {
                put("KeyStore.AndroidKeyStore", Store::class.java.name)
                put("KeyGenerator.AES", AesGenerator::class.java.name)
            }
        })
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored. An alias that was never stored gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        /**
         * The aliases are copied to a list, so the enumeration does not change when the map does
         * later.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        /**
         * Loading does nothing, so load(null) before use succeeds and nothing is read from a
         * stream.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    /** Makes a real AES key and keeps it under the alias that the key spec names. */
    class AesGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var size = 256

        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            if (params is android.security.keystore.KeyGenParameterSpec) {
                alias = params.keystoreAlias
                // A key size of zero or less in the spec falls back to 256 bits.
                size = params.keySize.takeIf { it > 0 } ?: 256
            }
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) {
            size = keysize
        }
        override fun engineGenerateKey(): SecretKey {
            // The key material comes from SunJCE, so it is an ordinary AES key held in memory.
            val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(size) }.generateKey()
            // Only a generator initialised with a KeyGenParameterSpec records its key.
            // Initialising by size alone leaves alias null, and the key is returned without being
            // stored.
            alias?.let { keys[it] = key }
            return key
        }
    }
}

/*
 * Builds an SSLSocketFactory from one X509KeyManager and one X509TrustManager. Builder collects an
 * optional client key with its certificate chain, a list of trusted certificates and a list of
 * hosts. build() loads these into fresh in-memory keystores and turns them into managers through
 * the default KeyManagerFactory and TrustManagerFactory algorithms. When hosts are listed, it also
 * wraps the trust manager in a host filter. Each call to createSocketFactory then sets up a new
 * SSLContext from HttpsURLConnectionP.platform with those two managers.
 */
package moe.shizuku.redirectstorage

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.ArrayList
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509KeyManager
import javax.net.ssl.X509TrustManager

class SslSocketFactoryProvider(val keyManager: X509KeyManager, val trustManager: X509TrustManager) {

    fun createSocketFactory(): SSLSocketFactory {
        // Each call creates a new context and a new SecureRandom, so factories returned by
        // separate calls share no context state.
        val sslContext = HttpsURLConnectionP.platform.newSslContext()
        sslContext.init(arrayOf(keyManager), arrayOf(trustManager), SecureRandom())
        return sslContext.socketFactory
    }

    class Builder {

        /**
         * When this stays null, no key entry is added, so the key manager holds no client
         * identity.
         */
        var privateKeyEntry: KeyPairCertificate? = null
        var certificateChain: Array<X509Certificate>? = null
        /**
         * The trust store is built from this list alone, starting from an empty keystore, so no
         * other certificates are added to it.
         */
        val trustedCertificates = ArrayList<Certificate>()
        val hosts = ArrayList<String>()

        fun build(): SslSocketFactoryProvider {
            val allowHosts = ListUtil.toImmutableList(hosts)
            val privateKeyEntry = privateKeyEntry
            // A null chain becomes an empty array, which leaves only the leaf certificate in the
            // entry.
            val certificateChain = certificateChain?.copyOf() ?: emptyArray()

            // Create a keystore, containing the private key|certificate
            val nullStream = KeyStoreDefaults.password
            // Loading with a null stream creates an empty keystore instead of reading one.
            val keystore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, nullStream) }

            // user specified key
            if (null != privateKeyEntry) {
                // The leaf certificate goes at index 0, followed by the chain. For example, two
                // intermediate certificates give an array of 3.
                val ca = arrayOfNulls<Certificate>(certificateChain.size + 1)
                ca[0] = privateKeyEntry.certificate
                System.arraycopy(certificateChain, 0, ca, 1, certificateChain.size - 0)
                keystore.setKeyEntry(
                    "private",
                    privateKeyEntry.keyPair.private, nullStream,
                    ca
                )
            }

            // Create a KeyManagerFactory with the identity keystore.
            val keyManagerFactory =
                javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm())
                    .apply { init(keystore, nullStream) }

            val keyManagers = keyManagerFactory.keyManagers
            // check throws IllegalStateException, listing the managers, unless the factory returns
            // exactly one X509KeyManager.
            check(!(keyManagers.size != 1 || keyManagers[0] !is X509KeyManager)) {
                "Unexpected key managers:" + keyManagers.contentToString()
            }

            val keyManager = keyManagers[0] as X509KeyManager

            val trustedCertificates = this.trustedCertificates

            var trustManager: X509TrustManager
            // Create a keyStore, for container of trust certificates.
            val trustStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, nullStream) }
            // input the certificate in trusted list.
            for (i in trustedCertificates.indices) {
                // Aliases are based on the index (cert_0, cert_1, …), so each list element gets
                // its own entry, even when two elements are equal.
                val alias = "cert_$i"
                trustStore.setCertificateEntry(alias, trustedCertificates[i])
            }
            // Create a trustManagerFactory, for trusted certificates.
            val trustManagerFactory =
                javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm())
                    .apply { init(trustStore) }
            val trustManagers = trustManagerFactory.trustManagers
            // As with the key managers, exactly one X509TrustManager is required.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                "Unexpected trust managers: ${trustManagers.contentToString()}"
            }

            trustManager = trustManagers[0] as X509TrustManager

            // Wrap the trust manager when hosts are listed
            if (allowHosts.isNotEmpty()) {
                // On Android the plain trust manager is wrapped. Elsewhere the cast requires the
                // factory's manager to be an X509ExtendedTrustManager.
                trustManager =
                    if (HttpsURLConnectionP.isAndroid) {
                        HostFilterTrustManager(trustManager, allowHosts)
                    } else {
                        HostFilterExtendedTrustManager(trustManager as X509ExtendedTrustManager, allowHosts)
                    }
            }

            return SslSocketFactoryProvider(keyManager, trustManager)
        }
    }
}

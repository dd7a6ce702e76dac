/*
 * Checks a server's certificate chain for a host through the platform trust-manager extensions,
 * reporting failures as an SSL peer error. Two instances are equal exactly when they wrap the same
 * trust manager object.
 */
package moe.shizuku.redirectstorage

import android.net.http.X509TrustManagerExtensions
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

class CertificateChainVerifier(val trustManager: X509TrustManager,
                               val extensions: X509TrustManagerExtensions
) : BreadcrumbsPresenter() {
    override fun mergePath(
            host: String, list: List<*>
    ): List<*> {
        list as List<X509Certificate>
        try {
            return extensions.checkServerTrusted(
                    list.toTypedArray(), "RSA", host
            )
        } catch (e: CertificateException) {
            // Converted so callers see one SSL exception type, with the original
            // CertificateException kept as its cause.
            throw SSLPeerUnverifiedException(e.message).also { it.initCause(e) }
        }
    }

     override fun equals(other: Any?): Boolean {
        // Reference comparison rather than equals, matching the identity-based hashCode below.
        return other is CertificateChainVerifier && other.trustManager === trustManager
    }

    override fun hashCode(): Int {
        return System.identityHashCode(trustManager)
    }
}

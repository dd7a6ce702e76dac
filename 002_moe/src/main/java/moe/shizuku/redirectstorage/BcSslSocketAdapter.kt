/*
 * Adapts Bouncy Castle JSSE sockets to the TlsPlatform interface by reading and writing ALPN
 * protocols through BCSSLSocket and its parameters. The companion FACTORY lets a LazySocketAdapter
 * choose this adapter only for BCSSLSocket instances while BcPlatform reports support, and it
 * builds a new adapter for each match.
 */
package moe.shizuku.redirectstorage

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

class BcSslSocketAdapter : TlsPlatform {

    override val isSupported: Boolean
        get() = BcPlatform.isSupported

    override fun getSelectedProtocol(socket: SSLSocket): String? {
        // An empty protocol is treated as none
        return (socket as BCSSLSocket).applicationProtocol?.takeIf { "" != it }
    }

    override fun configureSocket(socket: SSLSocket, host: String, list: List<HttpProtocol>) {
        // Sockets that are not BCSSLSocket are left unchanged.
        if (matchesSocket(socket)) {
            socket as BCSSLSocket
            val parameters = socket.parameters

            parameters.applicationProtocols = HttpsURLConnectionP.alpnProtocolNames(list).toTypedArray()

            // The edited parameters are assigned back to the socket so that it uses the new ALPN
            // list.
            socket.parameters = parameters
        }
    }

    override fun matchesSocket(socket: SSLSocket): Boolean {
        return socket is BCSSLSocket
    }

    companion object {
        val FACTORY: LazySocketAdapter.Factory = object : LazySocketAdapter.Factory() {
            override fun matchesSocket(socket: SSLSocket): Boolean {
                return BcPlatform.isSupported && socket is BCSSLSocket
            }

            override fun create(socket: SSLSocket): TlsPlatform {
                return BcSslSocketAdapter()
            }
        }
    }
}

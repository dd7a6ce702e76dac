/*
 * Declares the operations an implementation supplies for SSL sockets: a support check, a
 * per-socket match, setup with a host name and protocol list, and reading the selected protocol.
 */
package moe.shizuku.redirectstorage;

import okhttp3.Protocol;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface TlsPlatform {
    boolean isSupported();
    String getSelectedProtocol(SSLSocket socket) throws NoSuchMethodException;
    void configureSocket(SSLSocket socket, String hostname,
                         List<? extends Protocol> protocols) throws IOException, NoSuchMethodException;
    boolean matchesSocket(SSLSocket socket);
}

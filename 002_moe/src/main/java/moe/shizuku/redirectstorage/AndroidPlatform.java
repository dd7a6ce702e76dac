/*
 * Chooses a TLS helper for each socket on Android. The constructor builds four candidate
 * TlsPlatform objects and keeps, in the same order, those whose isSupported is true. configureTls
 * and getSelectedProtocol each walk that list and hand the socket to the first candidate whose
 * matchesSocket accepts it. Certificate chain cleaning prefers a CertificateChainVerifier built on
 * X509TrustManagerExtensions and falls back to the PlatformBase default. Cleartext checks go
 * straight to the system NetworkSecurityPolicy.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class AndroidPlatform extends PlatformBase {

    /**
     * Shared Companion instance; the Companion class declares no members.
     */
    public static final Companion instance = new Companion();
    /**
     * Supported candidates in priority order; when several accept a socket, the one nearest the
     * front wins.
     */
    public final ArrayList providers;

    /**
     * Computed once at class load: true only when PlatformBase.Support reports support and the
     * device runs API level 29 or newer.
     */
    public static final boolean isSupported;

    static {
        // Calling getClass on PLATFORM throws NullPointerException if it is null, so this fails
        // fast before the support test.
        PlatformBase.PLATFORM.getClass();
        isSupported = PlatformBase.Support.isSupported() && Build.VERSION.SDK_INT >= 29;
    }

    public AndroidPlatform() {
        // Same null guard as in the static block, applied to Jdk9Platform.INSTANCE and
        // PlatformBase.PLATFORM.
        Jdk9Platform.INSTANCE.getClass();
        PlatformBase.PLATFORM.getClass();
        // Repeats the isSupported test, so on API level 28 or lower the Jdk9Platform slot is null.
        boolean x = PlatformBase.Support.isSupported() && Build.VERSION.SDK_INT >= 29;
        Jdk9Platform jdk9PlatformOrNull = x ? new Jdk9Platform() : null;
        // Fixed priority order: the Jdk9Platform slot first, then SocketAdapter wrappers around
        // ConscryptSocketAdapter, OpenSslSocketAdapter and BcSslSocketAdapter.FACTORY.
        ArrayList candidates = ArrayUtils.asArrayList(new TlsPlatform[]{jdk9PlatformOrNull,
                new SocketAdapter(ConscryptSocketAdapter.INSTANCE),
                new SocketAdapter(OpenSslSocketAdapter.INSTANCE),
                new SocketAdapter(BcSslSocketAdapter.FACTORY)});
        ArrayList list = new ArrayList();
        // Filtering keeps the original order, so priority survives; for example, if only the
        // second and fourth report support, providers holds those two, second first.
        for (Object next : candidates) {
            if (((TlsPlatform) next).isSupported()) {
                list.add(next);
            }
        }
        this.providers = list;
    }

    /**
     * If the X509TrustManagerExtensions constructor throws IllegalArgumentException, extensions
     * stays null, no verifier is built, and the PlatformBase cleaner is returned.
     */
    @Override
    public final CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager x509TrustManager) {
        CertificateChainCleaner certificateChainCleanerOrNull = null;
        X509TrustManagerExtensions extensions = null;
        try {
            extensions = new X509TrustManagerExtensions(x509TrustManager);
        } catch (IllegalArgumentException e) {
            // trust manager not supported by the extensions; fall back below
        }
        if (extensions != null) {
            certificateChainCleanerOrNull = new CertificateChainVerifier(x509TrustManager, extensions);
        }
        return certificateChainCleanerOrNull == null
                ? super.buildCertificateChainCleaner(x509TrustManager)
                : certificateChainCleanerOrNull;
    }

    /**
     * Linear first-match scan over providers. For example, if the first provider rejects the
     * socket and the Conscrypt adapter accepts it, the Conscrypt adapter configures the socket
     * with host str and the protocol list. If none matches, the socket is left unchanged.
     */
    @Override
    public final void configureTls(SSLSocket sSLSocket, String str, List<? extends Protocol> list) throws IOException,
            NoSuchMethodException {
        Object obj;
        Iterator it = providers.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((TlsPlatform) obj).matchesSocket(sSLSocket)) {
                break;
            }
        }
        TlsPlatform tlsPlatformOrNull = (TlsPlatform) obj;
        if (tlsPlatformOrNull != null) {
            tlsPlatformOrNull.configureSocket(sSLSocket, str, list);
        }
    }

    /**
     * Uses the same first-match scan as configureTls and returns that provider's answer. Returns
     * null when no provider accepts the socket.
     */
    @Override
    public final String getSelectedProtocol(SSLSocket sSLSocket) throws NoSuchMethodException {
        Object obj;
        Iterator it = providers.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((TlsPlatform) obj).matchesSocket(sSLSocket)) {
                break;
            }
        }
        TlsPlatform tlsPlatformOrNull = (TlsPlatform) obj;
        return tlsPlatformOrNull != null ? tlsPlatformOrNull.getSelectedProtocol(sSLSocket) : null;
    }

    /**
     * Asks the process-wide NetworkSecurityPolicy whether cleartext traffic to host str is
     * allowed; NewApi lint is suppressed for this call.
     */
    @SuppressLint({"NewApi"})
    @Override
    public final boolean isCleartextTrafficPermitted(String str) {
        NetworkSecurityPolicy networkSecurityPolicy = NetworkSecurityPolicy.getInstance();
        boolean cleartextTrafficPermitted = networkSecurityPolicy.isCleartextTrafficPermitted(str);
        return cleartextTrafficPermitted;
    }

    public static final class Companion {
    }
}

package moe.shizuku.redirectstorage;

import android.net.Uri;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kotlin.jvm.internal.Intrinsics;

public final class ApiHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Accepts a hostname only if it equals one of the two fixed API hosts. The session's
        // certificate must also match the hostname.
        return (Intrinsics.areEqual(hostname, Uri.parse("https://api-secure.service.example/").getHost())
                || Intrinsics.areEqual(hostname, "api-secure.mirror.example"))
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

/*
 * Holds a key pair together with its X.509 certificate. The nested Options holds settings whose
 * defaults are key type "EC" and size 256.
 */
package moe.shizuku.redirectstorage;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class KeyPairCertificate {
    public final X509Certificate certificate;
    public final KeyPair keyPair;

    static {
        // PEM block pattern; the compiled result is not kept.
        Pattern.compile("-----BEGIN ([!-,.-~ ]*)-----([^-]*)-----END \\1-----");
    }

    public KeyPairCertificate(KeyPair keyPair, X509Certificate x509Certificate) {
        this.keyPair = keyPair;
        this.certificate = x509Certificate;
    }

    public static final class Options {
        public String alias;
        public final long createdAt;
        public final long expiresAt;
        public final ArrayList entries;
        public final int flags;
        public String keyType;
        public int keySize;

        /**
         * These fields are final and set only here, so createdAt, expiresAt and flags are -1 in
         * every Options instance. alias stays null until a caller assigns it, and entries starts
         * empty.
         */
        public Options() {
            createdAt = -1L;
            expiresAt = -1L;
            entries = new ArrayList<>();
            flags = -1;
            keyType = "EC";
            keySize = 256;
        }
    }
}

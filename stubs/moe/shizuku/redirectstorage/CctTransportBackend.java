// Stand-in for the CCT upload backend of Google's datatransport library (Google's Maven only, not
// on Maven Central), whose upload body R8 merged into MultiCallback: the request and response it
// hands around, its encoder and read timeout.
package moe.shizuku.redirectstorage;

import java.net.URL;

public final class CctTransportBackend {

    public final JsonEncoder encoder;
    public final int readTimeout;

    public CctTransportBackend(JsonEncoder encoder, int readTimeout) {
        this.encoder = encoder;
        this.readTimeout = readTimeout;
    }

    public static final class TransportRequest {
        public final URL url;
        public final LogBatch body;
        public final String apiKey;

        public TransportRequest(URL url, LogBatch body, String apiKey) {
            this.url = url;
            this.body = body;
            this.apiKey = apiKey;
        }
    }

    public static final class TransportResponse {
        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public TransportResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}

// Stand-in for the encoding failure of Google's datatransport library (Google's Maven only).
package moe.shizuku.redirectstorage;

public final class EncodingException extends RuntimeException {

    public EncodingException(String message) {
        super(message);
    }
}

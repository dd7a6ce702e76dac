// Stand-in for the JSON encoder of Google's datatransport library (Google's Maven only): the
// configuration that MultiCallback's upload body encodes with.
package moe.shizuku.redirectstorage;

public final class JsonEncoder {

    public final EncoderConfig config;

    public JsonEncoder(EncoderConfig config) {
        this.config = config;
    }
}

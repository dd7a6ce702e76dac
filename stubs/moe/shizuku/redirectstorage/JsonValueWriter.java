// Stand-in for the value writer of Google's datatransport JSON encoder (Google's Maven only): what an
// encoder writes a single value through (JsonEncoderContext is one).
package moe.shizuku.redirectstorage;

import java.io.IOException;

public interface JsonValueWriter {

    JsonValueWriter writeBoolean(boolean v) throws IOException;

    JsonValueWriter writeString(String v) throws IOException;
}

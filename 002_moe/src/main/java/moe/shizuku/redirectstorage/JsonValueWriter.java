/*
 * Writes boolean and string values, each returning a JsonValueWriter so calls can be chained.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public interface JsonValueWriter {

    JsonValueWriter writeBoolean(boolean v) throws IOException;

    JsonValueWriter writeString(String v) throws IOException;
}

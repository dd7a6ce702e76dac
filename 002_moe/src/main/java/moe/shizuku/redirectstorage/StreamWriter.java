/*
 * Closeable that writes to an OutputStream and whose close declares no IOException.
 */
package moe.shizuku.redirectstorage;

import java.io.Closeable;
import java.io.IOException;

public interface StreamWriter extends Closeable {
    void write(java.io.OutputStream event) throws IOException;

    @Override
    void close();
}

/*
 * Byte source that reads into an okio Buffer and exposes a Timeout; its close declares no
 * IOException.
 */
package moe.shizuku.redirectstorage;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;

public interface Source extends Closeable {
    @Override
    void close();

    long read(Buffer sink, long byteCount);

    Timeout timeout();
}

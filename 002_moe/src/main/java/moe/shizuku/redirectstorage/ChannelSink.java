/*
 * A closeable sink that creates channel tasks by name and UUID, reports whether it is enabled, and
 * flushes.
 */
package moe.shizuku.redirectstorage;

import java.io.Closeable;
import java.util.UUID;

public interface ChannelSink extends Closeable {
   Marker3 createChannelTask(String name, UUID id, ChannelConfig config, ChannelOptions options);

   boolean isEnabled();

   void flush();
}

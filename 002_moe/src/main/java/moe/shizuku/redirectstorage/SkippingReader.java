/*
 * Named task that, when run, skips skipCount bytes of the source, cancels the stream with
 * StreamStatus.CANCEL, and removes its id from the owner's streams.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public final class SkippingReader extends NamedTask {
   public final StreamOwner owner;
   public final int streamId;
   public final SkipSource source;
   public final int skipCount;

   public SkippingReader(String name, StreamOwner owner, int streamId, SkipSource source, int skipCount, boolean unused) {
      super(name, true);
      this.owner = owner;
      this.streamId = streamId;
      this.source = source;
      this.skipCount = skipCount;
   }

   @Override
   public final long read() {
      try {
         // Discard the pushed data and cancel the stream
         this.source.skip((long)this.skipCount);
         // Runs only after the skip succeeds. An IOException from the skip, or from this call,
         // also skips the removal below.
         this.owner.listener.cancelStream(this.streamId, StreamStatus.CANCEL);
         synchronized(this.owner) {
            // The removal happens while holding the owner's monitor.
            this.owner.streams.remove(this.streamId);
         }
      } catch (IOException e) {
      }

      // The result is -1 whether the steps completed or an IOException cut them short.
      return -1L;
   }
}

/*
 * Writes its string array to a Tracker.Output as UTF-8 with a '\n' after each string; an empty
 * array writes nothing, and close does nothing.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class LineWriterSource implements StreamWriter {

    public final String[] lines;

    public LineWriterSource(String[] lines) {
        this.lines = lines;
    }

    @Override
    public void close() {
    }

    @Override public final void writeTo(Tracker.Output b) throws IOException {
        for (String line : lines) {
            b.write(line.getBytes(StandardCharsets.UTF_8));
            b.write('\n');
        }
    }
}

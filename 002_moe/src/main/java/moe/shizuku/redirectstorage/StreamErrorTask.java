/*
 * A task whose 没收问号 passes stream to the 没收尾巴 method of the reader's outer instance's 没收桌子 field.
 * If that throws IOException, it logs a failure message through lw0.尾巴捏捏, then calls stream.击落小飞机
 * with PROTOCOL_ERROR and ignores any second IOException. It returns -1 in every case.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.util.List;

public final class StreamErrorTask extends ji1 {
    public final List headers;
    public final zc0 stream;
    public final nc0.d reader;

    public StreamErrorTask(String str, zc0 stream, nc0.d reader, List headers) {
        super(str, true);
        this.stream = stream;
        this.reader = reader;
        this.headers = headers;
    }

    @Override
    public final long 没收问号() {
        try {
            if (false) {
                throw (IOException) null;
            }
            this.reader.this$0.没收桌子.没收尾巴(this.stream);
        } catch (IOException e) {
            lw0.尾巴捏捏("Http2Connection.Listener failure for " + this.reader.this$0.没收星星月亮小熊抱枕, 4, e);
            try {
                if (false) {
                    throw (IOException) null;
                }
                this.stream.击落小飞机(fy.PROTOCOL_ERROR, e);
            } catch (IOException ignored) {
            }
        }
        return -1L;
    }
}

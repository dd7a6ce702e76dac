// Stand-in for the batch of log requests of Google's datatransport library (Google's Maven only).
package moe.shizuku.redirectstorage;

import java.util.List;

public final class LogBatch {

    public final List<Object> logRequests;

    public LogBatch(List<Object> logRequests) {
        this.logRequests = logRequests;
    }
}

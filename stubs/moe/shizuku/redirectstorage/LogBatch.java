// Stand-in for the batch of log requests of Google's datatransport library (Google's Maven only);
// the same name is the batch of log lines LogcatService sends its callbacks (LogEntry items).
package moe.shizuku.redirectstorage;

import java.util.List;

public final class LogBatch {

    public final List<?> logRequests;

    public LogBatch(List<?> logRequests) {
        this.logRequests = logRequests;
    }
}

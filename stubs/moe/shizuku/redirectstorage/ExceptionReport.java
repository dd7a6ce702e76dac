// Stand-in for App Center's handled-error report (appcenter-crashes, not on Maven Central): holds
// what the app hands to Crashes; nothing is sent.
package moe.shizuku.redirectstorage;

import java.util.List;
import java.util.Map;

public final class ExceptionReport {

    public final Throwable throwable;
    public final List<String> stackTraces;
    public final Map<String, String> properties;
    public final int kind;

    public ExceptionReport(Throwable throwable, List<String> stackTraces, Map<String, String> properties, int kind) {
        this.throwable = throwable;
        this.stackTraces = stackTraces;
        this.properties = properties;
        this.kind = kind;
    }
}

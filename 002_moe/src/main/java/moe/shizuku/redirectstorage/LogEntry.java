package moe.shizuku.redirectstorage;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One line of "logcat -v threadtime": date time pid tid level tag: message. */
public final class LogEntry {

    private static final Pattern THREADTIME = Pattern.compile(
            "^(\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+)\\s+(\\d+)\\s+(\\d+)\\s+([VDIWEFA])\\s+(.*?)\\s*: (.*)$");

    public final String time;
    public final int pid;
    public final int tid;
    /** An android.util.Log priority. */
    public final int level;
    public final String tag;
    public final String message;

    public LogEntry(String time, int pid, int tid, int level, String tag, String message) {
        this.time = time;
        this.pid = pid;
        this.tid = tid;
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    /** The entry of a threadtime line, or null for any other line (such as "--------- beginning of main"). */
    public static LogEntry parse(String line) {
        Matcher m = THREADTIME.matcher(line);
        if (!m.matches()) {
            return null;
        }
        return new LogEntry(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                "VDIWEFA".indexOf(m.group(4).charAt(0)) + Log.VERBOSE, m.group(5), m.group(6));
    }
}

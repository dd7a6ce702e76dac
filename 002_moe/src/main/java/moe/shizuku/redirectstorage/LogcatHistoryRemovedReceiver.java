package moe.shizuku.redirectstorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/** LOGCAT_HISTORY_REMOVED: the deleted file leaves LogcatHistoryFragment's list. */
public final class LogcatHistoryRemovedReceiver extends BroadcastReceiver {

    private final LogcatHistoryFragment fragment;

    public LogcatHistoryRemovedReceiver(LogcatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        File file = intent.getSerializableExtra("files", File.class);
        if (fragment.logFiles.remove(file) && fragment.logAdapter != null) {
            fragment.logAdapter.notifyDataSetChanged();
        }
    }
}

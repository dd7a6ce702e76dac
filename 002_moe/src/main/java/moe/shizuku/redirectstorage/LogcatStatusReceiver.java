package moe.shizuku.redirectstorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** LOGCAT_UPDATE_STATUS: LogcatFragment's switch follows the service. */
public final class LogcatStatusReceiver extends BroadcastReceiver {

    private final LogcatFragment fragment;

    public LogcatStatusReceiver(LogcatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.updateSwitchState();
    }
}

package moe.shizuku.redirectstorage;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** LogcatFragment's binding to LogcatService: on connect the lines are sent again from the first. */
public final class LogcatServiceConnection implements ServiceConnection {

    private final LogcatFragment fragment;

    public LogcatServiceConnection(LogcatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.logcatService = (ILogcatService) service;
        fragment.logs.clear();
        fragment.logcatService.setPosition(0);
        fragment.logcatService.registerCallback(fragment.logObserver);
        fragment.updateSwitchState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        fragment.logcatService = null;
        fragment.updateSwitchState();
    }
}

/*
 * A contract that joins activity lifecycle callbacks with LifecycleDispatcher callbacks and adds
 * members for the current path, a cache, a status listener and text, the enabled and running
 * state, and starting work.
 */
package moe.shizuku.redirectstorage;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

public interface ServiceBridge extends Application.ActivityLifecycleCallbacks, LifecycleDispatcher.Callbacks {
	String getCurrentPath();

	abstract HashMap getCache();

	abstract void setListener(StatusListener statusListener);

	abstract void setStatusText(String stats);
	abstract boolean isEnabled();

	abstract boolean isRunning();

	abstract void setEnabled(boolean enable);

	abstract void startWork(Context context, WorkRequest request, String start, String end, boolean safelock);
}

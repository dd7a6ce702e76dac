/*
 * Runs one of several deferred actions as a Runnable, choosing the behaviour by kind and casting
 * target and payload to the types that case expects. Kind 0 runs a runnable and then releases a
 * guard. Kind 2 passes a shell result to a callback. Any kind other than 0, 1 or 2 hides a backup
 * screen's progress view and shows a restore error dialog with the payload text.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

import java.util.ArrayList;

public final class ActionTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0: {
                Guards.Guard guard = (Guards.Guard) target;
                Runnable r = (Runnable) payload;
                guard.getClass();
                try {
                    r.run();
                } finally {
                    guard.release();
                }
                return;
            }
            case 1:
                TaskHolder helper = (TaskHolder) target;
                helper.getClass();
                new ArrayList<Object>(0);
                throw null;
            case 2: {
                ShellResult result = (ShellResult) target;
                RootShell.ResultCallback cb = (RootShell.ResultCallback) payload;
                result.getClass();
                cb.onResult(result);
                return;
            }
            default: {
                BackupFragment owner = (BackupFragment) target;
                String msg = (String) payload;
                BackupBinding bv = (BackupBinding) owner.binding.content;
                bv.progressView.setVisibility(View.GONE);
                owner.showRestoreErrorDialog(msg);
            }
        }
    }
}

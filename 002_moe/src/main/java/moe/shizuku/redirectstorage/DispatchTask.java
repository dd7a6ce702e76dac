/*
 * Runs one of several unrelated deferred actions, chosen by taskId, and casts target and argument
 * to the types that action expects, so a mismatched pair fails with ClassCastException only when
 * run. Id 0 enqueues a runnable and drains a TaskQueue2. Id 1 finishes a scheduler job. Id 2 hands
 * a RootShell to its attach callback. Id 3 colours a window's navigation bar according to its
 * bottom inset. Any other id shows a backup-failure dialog.
 */
package moe.shizuku.redirectstorage;

import android.app.job.JobParameters;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

public final class DispatchTask implements Runnable {

    /**
     * Selects the branch in run(); every value outside 0 to 3 falls through to the backup-failure
     * branch.
     */
    public final int taskId;

    public final Object target;


    public final Object argument;


    public DispatchTask(Object target, int taskId, Object argument) {

        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }


    @Override
    public final void run() {
        int taskId = this.taskId;
        Object argument = this.argument;
        Object target = this.target;

        switch (taskId) {
            case 0:
                TaskQueue2 queue = (TaskQueue2) target;
                Runnable runnable = (Runnable) argument;


                // A false offer means the queue refused the runnable, which is raised as an
                // IllegalStateException rather than dropped; drain is reached only after a
                // successful enqueue.
                if (!queue.pending.offer(runnable)) {
                    throw new IllegalStateException("cannot enqueue any more runnables".toString());
                }
                queue.drain();
                return;
            case 1:
                JobInfoSchedulerService job = (JobInfoSchedulerService) target;
                JobParameters parameters = (JobParameters) argument;

                // Passing false tells the job scheduler not to reschedule this job.
                job.jobFinished(parameters, false);
                return;
            case 2:
                RootShell.AttachCallback callback = (RootShell.AttachCallback) target;
                RootShell shell = (RootShell) argument;

                callback.onAttached(shell);
                return;
            case 3:
                Window window = (Window) target;
                Resources.Theme theme = (Resources.Theme) argument;

                int navigationBarFlag = BaseActivity.navigationBarFlag;
                WindowInsets insets = window.getDecorView().getRootWindowInsets();
                // Null insets count as a zero bottom inset, which selects the transparent branch.
                int bottomHeight = insets != null ? insets.getSystemWindowInsetBottom() : 0;
                // The threshold is 40 dp in pixels at the system density: at density 2.75 a bottom
                // inset of 110 px or more counts as a visible bar.
                if (bottomHeight >= 40 * Resources.getSystem().getDisplayMetrics().density) {
                    // Keep the resolved color and force a mostly opaque alpha.
                    window.setNavigationBarColor(ViewUtils.resolveColor(android.R.attr.navigationBarColor, theme) & 0xffffff | 0xe0000000);
                    if (Build.VERSION.SDK_INT >= 29) {
                        CompatHelper.disableNavigationBarContrast(window);
                    }
                } else {
                    // A short or absent bar gets colour 0, fully transparent.
                    window.setNavigationBarColor(0);
                    if (Build.VERSION.SDK_INT >= 29) {
                        ImmersiveBarHelperLegacy.applyLegacy(window);
                    }
                }
                return;

            // Here target must be a BackupFragment and argument the error text, which is formatted
            // into the failure message.
            default:
                BackupFragment fragment = (BackupFragment) target;
                String error = (String) argument;

                DialogBuilder dialog = new DialogBuilder(fragment.e0());
                dialog.setTitle(R.string.dialog_title_backup_failed);
                String message = fragment.C(R.string.dialog_message_backup_failed, error);
                dialog.params.message = message;
                dialog.setPositiveButton(android.R.string.ok, null);
                dialog.show();
                break;
        }
    }
}

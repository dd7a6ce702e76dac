package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

/**
 * Shows the progress of the service moving files. While it is shown, its listener is registered
 * with the service, whose progress calls are posted to the bar.
 */
public class FileMoveDialog extends BaseDialogFragment {

    public ProgressBar progressBar;
    /** The view progress updates are posted to; null while the dialog has no view. */
    public View updateTarget;
    public final ProgressUpdate progressUpdate = new ProgressUpdate();
    public final MoveListener listener = new MoveListener(this);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        // indeterminate until the first progress call arrives
        progressBar.setIndeterminate(true);
        updateTarget = progressBar;
        setCancelable(false);
        return new DialogBuilder(requireContext())
                .setTitle(R.string.file_move_dialog_title)
                .setView(progressBar)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            ServiceClient.requireInstance().service.registerObserver(listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            ServiceClient.requireInstance().service.unregisterObserver(listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        updateTarget = null;
        progressBar = null;
    }

    /** Puts the last reported progress on the bar. */
    public final class ProgressUpdate implements Runnable {
        public int max;
        public int progress;

        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setIndeterminate(false);
                progressBar.setMax(max);
                progressBar.setProgress(progress);
            }
        }
    }

    /** The service's progress callback for one dialog. */
    public static final class MoveListener extends FileMoveListener.Stub {
        public final FileMoveDialog dialog;

        public MoveListener(FileMoveDialog dialog) {
            this.dialog = dialog;
        }
    }
}

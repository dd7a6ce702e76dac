/*
 * Lists saved .log files and lets the user delete them through a confirmed menu action.
 * loadLogFiles scans the log folders off the main thread, then replaces the contents of logFiles,
 * the same list the adapter holds, on the main thread. Deletion is handed to LogcatHistoryService,
 * and statusReceiver listens for LOGCAT_HISTORY_REMOVED broadcasts between onAttach and onDetach.
 * SimpleLogViewDialog shows one file's text and keeps it in mResult, so a recreated dialog need
 * not read the file again.
 */
package moe.shizuku.redirectstorage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evernote.android.state.State;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import moe.shizuku.redirectstorage.adapter.LogHistoryAdapter;
import moe.shizuku.redirectstorage.dialog.BaseDialog;
import moe.shizuku.redirectstorage.component.logcat.service.LogcatHistoryService;

public class LogcatHistoryFragment extends BaseFragment {

    /**
     * Shared with the adapter by reference, so it is only cleared and refilled, never replaced.
     */
    List<File> logFiles = new ArrayList<>();
    /**
     * Holds the file-scan subscription.
     */
    final CompositeDisposable disposables = new CompositeDisposable();
    LogHistoryAdapter logAdapter;

    public static class SimpleLogViewDialog extends BaseDialog {

        File logFile;
        TextView logView;
        private ProgressBar progressBar;

        @State protected String mResult = null;

        /**
         * Shows the text, hides the progress bar and enables the buttons; any exception while
         * touching the views is ignored.
         */
        final void showLog(String log) {
            try {
                logView.setText(log);
                progressBar.setVisibility(View.GONE);
                setButtonsEnabled(true);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // logFile is set from the arguments whenever it is not already set.
            if (logFile == null) {
                // getArguments() must be non-null here; newInstance is what puts the File under
                // "data".
                logFile = (File) getArguments().getSerializable("data");
            }
        }

        /**
         * Packs the File as a Serializable under "data", which onCreate reads back.
         */
        public static SimpleLogViewDialog newInstance(File f) {
            SimpleLogViewDialog dialog = new SimpleLogViewDialog();
            Bundle data = new Bundle();
            data.putSerializable("data", f);
            dialog.setArguments(data);
            return dialog;
        }

        /**
         * Copies the cached text mResult to the clipboard and confirms with a toast.
         */
        public static void onCopyClicked(SimpleLogViewDialog f, DialogInterface dialog, int which) {
            AbiUtils.copyToClipboard(f.getContext(), f.mResult);
            Toast.makeText(f.getContext(), R.string.copied, Toast.LENGTH_SHORT).show();
        }

        @Override
        public int getLayoutResId() {
            return R.layout.dialog_log_viewer;
        }

        @Override
        public void onBuildAlertDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
            // The copy button goes through the static helper with this dialog; the OK button has
            // no listener and simply dismisses.
            builder.setPositiveButton(R.string.copy, (dialog, which) -> onCopyClicked(this, dialog, which));
            builder.setNegativeButton(android.R.string.ok, null);
        }

        @Override
        public void onAlertDialogCreated(AlertDialog dialog, View content, Bundle savedInstanceState) {
            // Caches the text view and progress bar that showLog and onShow use.
            logView = content.findViewById(android.R.id.text1);
            progressBar = content.findViewById(android.R.id.progress);
        }

        @Override
        public void onShow(AlertDialog dialog) {
            // The buttons stay disabled and the progress bar shows until text is available. Cached
            // text from restored state is shown at once; otherwise a LogReaderThread is started
            // with this dialog.
            setButtonsEnabled(false);
            progressBar.setVisibility(View.VISIBLE);

            if (mResult != null) {
                showLog(mResult);
            } else {
                new LogReaderThread(this).start();
            }
        }
    }

    /**
     * Runs the directory scan on the io scheduler and applies the result on the main thread.
     */
    private void loadLogFiles() {
        final Context appContext = requireContext().getApplicationContext();
        disposables.add(Observable.<List<File>>create(e -> {
            List<File> tmp = new ArrayList<>();
            List<File> filesDirs = new ArrayList<>();
            // The candidate roots are the device-protected files dir on API 24 and later, the
            // external files dir when available, and the internal files dir; each is searched in
            // its "log" subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Context context = appContext.createDeviceProtectedStorageContext();
                filesDirs.add(context.getFilesDir());
            }
            if (appContext.getExternalFilesDir(null) != null) {
                filesDirs.add(appContext.getExternalFilesDir(null));
            }
            filesDirs.add(appContext.getFilesDir());

            File[] tmpFiles;
            for (File file : filesDirs) {
                // Only regular files ending in .log are taken. listFiles returns null for a
                // missing or unreadable folder, which becomes an empty array so the loop goes on.
                tmpFiles = new File(file, "log").listFiles(logFile -> logFile.isFile() && logFile.getName().endsWith(".log"));
                if (tmpFiles == null) {
                    tmpFiles = new File[0];
                }
                tmp.addAll(Arrays.asList(tmpFiles));
            }

            // newest first
            Collections.sort(tmp);
            // File ordering compares whole paths, so entries group by folder before name;
            // reversing gives descending order, for example b.log before a.log within one folder.
            Collections.reverse(tmp);

            e.onNext(tmp);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(files -> {
            // Cleared and refilled in place because the adapter holds this list.
            logFiles.clear();

            logFiles.addAll(files);

            logAdapter.notifyDataSetChanged();
        }));
    }

    public LogcatHistoryFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_logcat_history, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m_delete: {
                // Deletion waits for confirmation in a dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.delete_confirmation_title)
                        .setMessage(R.string.delete_confirmation_message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteSelectedFiles())
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void deleteSelectedFiles() {
        // Sends every file currently in logFiles to LogcatHistoryService as a serializable list,
        // started as a foreground service. The cast holds because logFiles is created as an
        // ArrayList.
        ContextCompat.startForegroundService(requireContext(), new Intent(getContext(), LogcatHistoryService.class)
                .setAction("moe.shizuku.redirectstorage.action.LOGCAT_HISTORY_DELETE_FILES")
                .putExtra("files", (ArrayList<File>) logFiles));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is created once and reused on view recreation; it gets the child fragment
        // manager and the shared logFiles.
        if (logAdapter == null) {
            logAdapter = new LogHistoryAdapter(getChildFragmentManager(), logFiles);
        }

        RecyclerView recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setAdapter(logAdapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL));

        // The files are scanned again each time the view is created.
        loadLogFiles();

        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log_history, container, false);
    }

    private BroadcastReceiver statusReceiver = new LogcatHistoryRemovedReceiver(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered in onAttach and removed in onDetach.
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver,
                new IntentFilter("moe.shizuku.redirectstorage.action.LOGCAT_HISTORY_REMOVED"));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(statusReceiver);
    }
}

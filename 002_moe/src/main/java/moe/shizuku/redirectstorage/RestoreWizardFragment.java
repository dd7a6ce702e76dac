/*
 * Shows the contents of a backup file at a given Uri and lets the user pick what to restore. The
 * Uri comes from the arguments set by newInstance. onViewCreated either parses the file off the
 * main thread or reuses mBackupModel kept from saved state, and feeds it to the chooser adapter.
 * The confirm button is enabled only while the adapter has a selection; pressing it shows a
 * progress dialog and hands the Uri and selection to BackupRestoreTaskService. A backup that fails
 * to open or parse leads to a non-cancelable dialog whose OK button closes the activity.
 */
package moe.shizuku.redirectstorage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evernote.android.state.State;

import java.io.InputStream;
import java.util.Objects;

import moe.shizuku.redirectstorage.adapter.RestoreChooserAdapter;
import moe.shizuku.redirectstorage.dialog.BaseDialog;
import moe.shizuku.redirectstorage.dialog.RestoreProgressDialog;
import moe.shizuku.redirectstorage.model.BackupModel;
import moe.shizuku.redirectstorage.service.BackupRestoreTaskService;
import moe.shizuku.redirectstorage.utils.StreamUtils;

public class RestoreWizardFragment extends BaseFragment {

    private Uri backupUri;
    private TextView confirmButton;
    ProgressBar progressBar;
    RestoreChooserAdapter chooserAdapter;
    /**
     * The parsed backup, restored by the generated state saver; a non-null value means no parse is
     * needed.
     */
    @State protected BackupModel mBackupModel;

    public static class InvalidBackupAlertDialog extends BaseDialog {

        /**
         * Stores the Uri as a string, which onCreate requires to be present.
         */
        public static InvalidBackupAlertDialog newInstance(Uri uri) {
            Bundle data = new Bundle();
            data.putString("moe.shizuku.redirectstorage.extra.DATA", uri.toString());
            InvalidBackupAlertDialog dialog = new InvalidBackupAlertDialog();
            dialog.setArguments(data);
            return dialog;
        }

        private String uriString;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Objects.requireNonNull(getArguments(), "Arguments cannot be null.");
            // Missing arguments or a missing string fail here with a NullPointerException, before
            // the message is built.
            uriString = Objects.requireNonNull(
                    getArguments().getString("moe.shizuku.redirectstorage.extra.DATA"));
        }

        /**
         * OK finishes the host activity, leaving the wizard.
         */
        public static void onOkClicked(InvalidBackupAlertDialog f, DialogInterface dialog, int which) {
            f.requireActivity().finish();
        }

        @Override
        public void onBuildAlertDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
            builder.setTitle(R.string.invalid_backup_title);
            builder.setMessage(getString(R.string.invalid_backup_message,
                    uriString));
            builder.setPositiveButton(android.R.string.ok,
                    (dialog, which) -> onOkClicked(this, dialog, which));
            // Cancel is disabled here and outside touches are ignored in onAlertDialogCreated, so
            // OK is the only way out.
            builder.setCancelable(false);
        }

        @Override
        public void onAlertDialogCreated(AlertDialog dialog, View content, Bundle savedInstanceState) {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    private void loadBackup() {
        disposables.add(ObservableChain.fromCallable(() -> {
            // Runs on the io scheduler. A null stream is turned into an exception so the error
            // branch below shows the invalid-backup dialog, just as a parse failure does.
            InputStream stream = requireContext().getContentResolver().openInputStream(backupUri);
            if (stream == null) {
                throw new NullPointerException("can't openInputStream");
            }

            BackupModel backup = BackupModel.parse(
                    StreamUtils.readFully(stream));
            return backup;
        })
                .subscribeOn(SchedulerProvider.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(dataModel -> {
                    // Delivered on the main thread; the model is cached so that recreation skips
                    // parsing.
                    chooserAdapter.setUserInfo(dataModel);
                    mBackupModel = dataModel;
                }, e -> {
                    Log.w("StorageRedirectClient", "startLoadBackup", e);
                    InvalidBackupAlertDialog.newInstance(backupUri).show(getChildFragmentManager());
                })
        );
    }

    private void startRestore() {
        // The selection is read from the adapter at the moment the user confirms.
        BackupModel.ContentSelector selector = new BackupModel.ContentSelector();
        selector.selectedApps = chooserAdapter.getSelectedApps();
        selector.selectedSettings = chooserAdapter.getSelectedSettings();

        new RestoreProgressDialog()
                .show(requireFragmentManager(), "process_restore");

        Intent intent = new Intent(requireContext(), BackupRestoreTaskService.class);
        intent.setAction("moe.shizuku.redirectstorage.action.RESTORE");
        intent.putExtra("moe.shizuku.redirectstorage.extra.DATA", backupUri);
        intent.putExtra("moe.shizuku.redirectstorage.extra.CONTENT_SELECTOR", selector);
        // The service receives the original Uri plus the selector, not the parsed model.
        ContextCompat.startForegroundService(requireContext(), intent);
    }

    public static RestoreWizardFragment newInstance(Uri uri) {
        RestoreWizardFragment fragment = new RestoreWizardFragment();
        Bundle data = new Bundle();
        data.putParcelable("moe.shizuku.redirectstorage.extra.PATH", uri);
        fragment.setArguments(data);
        return fragment;
    }

    public static void onConfirmClicked(RestoreWizardFragment f, View v) {
        f.startRestore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getArguments(), "Arguments cannot be null.");
        // backupUri is null if the arguments lack the key; newInstance always sets it.
        backupUri = getArguments().getParcelable("moe.shizuku.redirectstorage.extra.PATH");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restore_wizard, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter may not exist yet if no view was created.
        if (chooserAdapter != null) {
            chooserAdapter.saveState(outState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        confirmButton = view.findViewById(android.R.id.button1);
        progressBar = view.findViewById(android.R.id.progress);

        RecyclerView recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);

        // The adapter and its listeners are made once. The listeners go through
        // updateConfirmButton, which reads the current confirmButton field, so they keep working
        // after the view is recreated.
        if (chooserAdapter == null) {
            chooserAdapter = new RestoreChooserAdapter();
            chooserAdapter.setOnAppsSelectionChangedListener(f -> {
                updateConfirmButton(RestoreWizardFragment.this);
            });
            chooserAdapter.setOnSettingsSelectionChangedListener(s -> {
                updateConfirmButton(RestoreWizardFragment.this);
            });
        }

        // Restores the adapter's selection from the saved bundle, which is null on first creation.
        chooserAdapter.restoreState(savedInstanceState);

        recyclerView.setAdapter(chooserAdapter);

        RecyclerViewHelper.configureEdges(recyclerView);

        // The backup is parsed while no model has been loaded yet. After recreation the saved
        // model is reused.
        if (mBackupModel == null) {
            loadBackup();
        } else {
            chooserAdapter.setUserInfo(mBackupModel);
        }

        // The initial enabled state matches the current selection; later changes come through the
        // selection listeners.
        confirmButton.setEnabled(chooserAdapter.hasSelection());
        confirmButton.setOnClickListener(v -> onConfirmClicked(RestoreWizardFragment.this, v));
    }

    public static void updateConfirmButton(RestoreWizardFragment f) {
        f.confirmButton.setEnabled(f.chooserAdapter.hasSelection());
    }
}

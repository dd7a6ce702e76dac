/*
 * Hosts the backup and restore screen. It inflates a layout with a backup card, a progress card
 * and a restore card, and hooks the two outer cards to click listeners. Activity results for
 * request code 10 write a backup into a chosen document, and those for code 11 read one back.
 * Between onCreate and onDestroy it keeps a package filter in ServiceClient.packageFilters whose
 * checks post progress text to the main handler. showProgress can only draw while binding exists,
 * which is from onCreateView to onDestroyView. A DeadObjectException gets the service-died dialog;
 * any other failure gets a backup or restore error dialog.
 */
package moe.shizuku.redirectstorage;

import androidx.viewbinding.ViewBindings;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import rikka.widget.borderview.BorderNestedScrollView;

public final class BackupFragment extends BaseFragment {

    public static final int DEFAULT_INDEX = 0;

    public BackupBinding binding;
    public ServiceClient client;

    public BackupFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.backup_form, container, false);
        // id always holds the ID being looked up at the outer level, so the exception names the
        // first missing required view.
        int id = R.id.backup_layout;
        MaterialCardView cardView = (MaterialCardView)
                ViewBindings.findChildViewById(view, R.id.backup_layout);
        if (cardView != null) {
            id = R.id.progress;
            View progress = ViewBindings.findChildViewById(view, R.id.progress);
            if (progress != null) {
                // id2 tracks lookups inside the progress card. It is copied into id only when one
                // of those children is missing, so the message then names that child instead of
                // the card.
                int id2 = android.R.id.progress;
                ProgressBar progressBar = (ProgressBar)
                        ViewBindings.findChildViewById(progress, android.R.id.progress);
                if (progressBar != null) {
                    id2 = android.R.id.summary;
                    TextView summaryView = (TextView)
                            ViewBindings.findChildViewById(progress, android.R.id.summary);
                    if (summaryView != null) {
                        id2 = android.R.id.title;
                        TextView titleView = (TextView)
                                ViewBindings.findChildViewById(progress, android.R.id.title);
                        if (titleView != null) {
                            // The progress view itself is cast to MaterialCardView and becomes the
                            // root of the nested binding.
                            ProgressBinding progressBinding = new ProgressBinding(
                                    (MaterialCardView) progress, progressBar, summaryView, titleView
                            );
                            id = R.id.restore_layout;
                            MaterialCardView restoreLayout = (MaterialCardView)
                                    ViewBindings.findChildViewById(view, R.id.restore_layout);
                            if (restoreLayout != null) {
                                // The binding is stored only once all four outer views and three
                                // progress children are found; every other path throws.
                                binding = new BackupBinding(
                                        (BorderNestedScrollView) view, cardView, progressBinding,
                                        restoreLayout
                                );
                                // The layout's root is a BorderNestedScrollView, which is what the
                                // fragment hands back as its view.
                                return (BorderNestedScrollView) view;
                            }
                            throw new NullPointerException("Missing required view with ID: "
                                    .concat(view.getResources().getResourceName(id)));
                        }
                    }
                }
                id = id2;
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    /**
     * Once the fragment is no longer added, every check returns false and posts nothing.
     * Otherwise the progress it tells of is posted to the MainHandlerHolder handler and the check
     * returns true.
     */
    public final ServiceClient.PackageFilter callback = new ServiceClient.PackageFilter() {
        @Override
        public boolean isActive() {
            return isAdded();
        }

        @Override
        public boolean isEnabled() {
            if (!isAdded()) return false;
            // View changes are posted to the MainHandlerHolder handler instead of being made here,
            // so they run on that handler's thread whichever thread calls the check. A null
            // summary clears the progress text.
            MainHandlerHolder.getMainHandler().post(() -> showProgress(null));
            return true;
        }

        @Override
        public boolean isHidden(String packageName) {
            if (!isAdded()) return false;
            MainHandlerHolder.getMainHandler().post(() -> showProgress(packageName));
            return true;
        }

        @Override
        public boolean isUidAllowed(int uid, int userId) {
            if (!isAdded()) return false;
            // The summary is formatted from a string resource with userId as the first argument
            // and uid as the second.
            MainHandlerHolder.getMainHandler().post(() -> showProgress(getString(R.string.backup_progress_user_uid, userId, uid)));
            return true;
        }

        @Override
        public boolean isExcluded(String packageName) {
            if (!isAdded()) return false;
            MainHandlerHolder.getMainHandler().post(() -> showProgress(packageName));
            return true;
        }

        @Override
        public boolean isRestricted(String packageName) {
            if (!isAdded()) return false;
            MainHandlerHolder.getMainHandler().post(() -> showProgress(packageName));
            return true;
        }
    };

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = ServiceClient.getInstance();
        // Inserting at index 0 puts this filter ahead of filters already in the list. onDestroy
        // removes it, so the list stops pointing at this fragment once it is destroyed.
        if (callback != null) ServiceClient.packageFilters.add(DEFAULT_INDEX, callback);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding.backupLayout.setOnClickListener(new DispatchClickListener(1, this));
        binding.restoreLayout.setOnClickListener(new DispatchingClickListener(2, this));
    }

    /**
     * The service reports backup or restore progress: the progress card shows, with what it is
     * working on when known.
     */
    public final void showProgress(@Nullable String summary) {
        // A runnable posted by the callback can arrive after onDestroyView, when binding is null;
        // it then does nothing.
        if (binding == null) return;
        binding.progress.root.setVisibility(View.VISIBLE);
        // The bar is set indeterminate because the callbacks report only the current item, never a
        // count or a total.
        binding.progress.progressBar.setIndeterminate(true);
        binding.progress.summary.setText(summary);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (callback != null) ServiceClient.packageFilters.remove(callback);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing binding lets the destroyed views be released while the fragment lives on;
        // showProgress checks for null for this reason.
        binding = null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 10 with RESULT_OK is the backup export. Any other result code for either
        // request is ignored.
        if (10 == requestCode && Activity.RESULT_OK == resultCode) {
            // A missing intent or URI returns silently and shows no dialog.
            if (data == null) return;

            Uri uri = data.getData();
            if (uri == null) return;

            uri.toString();
            // "file" stays the name when the provider query fails, returns no row, or has no
            // DISPLAY_NAME column.
            String name = "file";
            // try-with-resources closes the cursor, and the catch swallows every query error so a
            // lookup failure never stops the export.
            try (Cursor cursor =
                     requireContext().getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (displayNameIndex != -1) {
                        name = cursor.getString(displayNameIndex);
                    }
                }
            } catch (Exception ignored) {
            }

            Throwable ex;
            try (ParcelFileDescriptor fd = requireContext()
                    .getContentResolver().openFileDescriptor(uri, "w")) {
                // A null descriptor is turned into an IOException so it reaches the same logging
                // and dialog path as other failures.
                if (fd == null) throw new IOException("Cannot open fd");
                String finalName = name;
                try {
                    // The service receives the open descriptor and the display name. The local
                    // descriptor is closed when the try block exits.
                    client.service.sendFile(fd, finalName);
                } catch (RemoteException e) {
                    // Whatever ServiceClient.rethrowRemote throws is caught by the outer catch
                    // along with every other Throwable, including a failure to close the
                    // descriptor.
                    ServiceClient.rethrowRemote(e);
                }
                // Returning here on success skips the error handling below.
                return;
            } catch (Throwable e) {
                ex = e;
            }
            Log.w("StorageRedirectClient", "createBackup", ex);
            // A DeadObjectException gets the service-died dialog; every other error shows its
            // message in the backup error dialog.
            if (ex instanceof DeadObjectException) {
                showServiceDiedDialog();
            } else {
                showErrorDialog(ex.getMessage());
            }
        } else if (11 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data == null) return;

            Uri uri = data.getData();
            if (uri == null) return;

            uri.toString();
            Throwable ex;
            try (ParcelFileDescriptor fd = requireContext()
                    .getContentResolver().openFileDescriptor(uri, "r")) {
                if (fd == null) throw new IOException("Cannot open fd");
                try {
                    client.service.sendDescriptor(fd);
                } catch (RemoteException e) {
                    ServiceClient.rethrowRemote(e);
                }
                return;
            } catch (Throwable e) {
                ex = e;
            }
            Log.w("StorageRedirectClient", "restoreBackup", ex);
            if (ex instanceof DeadObjectException) {
                showServiceDiedDialog();
            } else {
                // Restore errors use their own dialog, which maps known service messages to
                // readable text.
                showRestoreErrorDialog(ex.getMessage());
            }
        }
    }

    public final void showErrorDialog(@Nullable String message) {
        DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitle(R.string.create_backup_error_title);
        // With a null message the dialog shows only the title and an OK button.
        if (message != null) builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public final void showRestoreErrorDialog(@Nullable String message) {
        DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitle(R.string.restore_backup_error_title);
        if (message != null) {
            // The match is case-sensitive. A message such as "NEW_BACKUP:x" becomes the
            // backup-version text, exactly "INVALID_BACKUP" becomes the invalid-format text, and
            // any other message is shown as it is.
            if (StringsKt.startsWith(message, "NEW_BACKUP", false)) {
                message = getString(R.string.restore_backup_error_backup_version_message);
            } else if (Intrinsics.areEqual(message, "INVALID_BACKUP")) {
                message = getString(R.string.restore_backup_error_invalid_backup_format_message);
            }

            builder.setMessage(message);
        }
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * The service is not running: nothing can be backed up or restored.
     */
    public final void onNoConnection() {
        showServiceDiedDialog();
    }

    public final void showServiceDiedDialog() {
        DialogBuilder builder = new DialogBuilder(requireActivity());
        // This dialog has a message and an OK button but no title.
        builder.setMessage(R.string.create_backup_error_service_died);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}

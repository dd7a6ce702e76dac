/*
 * Runnable that picks one of several actions by the kind code given at construction and casts
 * target to the type that case expects. Kinds 0, 1 and 3 forward to a Runner, Updater or Loader.
 * Kind 4 dismisses an activity's list popup, and kind 5 stops a starter service and posts a
 * notification. Kind 2 does nothing. Any other kind refreshes a file list fragment's action button
 * and its empty-state views. A target of the wrong type for its kind fails with ClassCastException
 * when run.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.android.material.appbar.AppBarLayout;

import moe.shizuku.redirectstorage.component.applist.AppListActivity;
import moe.shizuku.redirectstorage.component.starter.service.StarterService;

public final class DispatchRunnable2 implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable2(int kind, Object target) {
        super();
        this.kind = kind;
        // kind and target must agree, because run() chooses its cast by kind alone.
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Runner.run((Runner) target);
                break;
            }
            case 1: {
                ((Updater) target).update(false);
                break;
            }
            case 2: {
                // emoji2's font loading step: the library (androidx.emoji2) posts its own
                break;
            }
            case 3: {
                ((Loader) target).load();
                break;
            }
            case 4: {
                AppListActivity activity = (AppListActivity) target;
                // Any exception from getting or dismissing the popup is swallowed, so this case
                // never throws.
                try {
                    activity.getListPopup().dismiss();
                } catch (Exception e) {
                    // failures here are ignored
                }
                break;
            }
            case 5: {
                StarterService service = (StarterService) target;
                // The service is stopped first, and the notification is still built and posted
                // with the service as its Context.
                service.stopSelf();
                NotificationCompat.Builder builder = NotificationHelper.create(2131821251, service, "starter");
                builder.setContentText(service.getString(2131821255));
                NotificationHelper.postNotification(service, builder);
                break;
            }
            default: {
                // Every kind other than 0 to 5 reaches this branch, so the target must then be a
                // BaseFileListFragment.
                BaseFileListFragment bq = (BaseFileListFragment) target;
                TextView actionButton = bq.actionButton;
                if (actionButton == null) {
                    actionButton = null;
                }
                // The selected file count is passed both as the plural quantity and as its format
                // argument; with 3 files selected, the plural form for 3 is formatted with 3 and
                // placed into the title string.
                actionButton.setText(
                        bq.getString(R.string.file_action_move__dialog_title, new Object[]{bq.getResources()
                                .getQuantityString(R.plurals.reading_data__toast_found_files, bq.selectedFiles.size(), bq.selectedFiles.size())}));
                actionButton = bq.actionButton;
                actionButton = actionButton == null ? null : actionButton;
                // The action button is enabled only while at least one file is selected.
                boolean enabled = !bq.selectedFiles.isEmpty();
                actionButton.setEnabled(enabled);

                // An empty adapter drops the app bar elevation to zero, shows the footer and hides
                // the list. Otherwise the footer is hidden and the list is shown.
                if (bq.adapter.getItemCount() == 0) {
                    AppBarLayout v = bq.appBar;
                    AppBarLayout vl = v == null ? null : v;
                    vl.setElevation(0.0f);

                    View footerView = bq.footerView;
                    (footerView == null ? null : footerView).setVisibility(View.VISIBLE);

                    View x = bq.recyclerView;
                    (x == null ? null : x).setVisibility(View.GONE);
                } else {
                    View footerView = bq.footerView;
                    (footerView == null ? null : footerView).setVisibility(View.GONE);

                    View x = bq.recyclerView;
                    (x == null ? null : x).setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
}

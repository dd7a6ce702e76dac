/*
 * Shows a dialog for choosing where storage is redirected, for one app and user or, when no
 * package name is passed, for all apps, and applies the choice through MediaPathSettings. onCreate
 * reads the global and per-app targets as option indices 0 to 2 into currentTarget and mSelected.
 * The Adapter lists those indices as rows, and a row click rewrites mSelected and refreshes every
 * row's checkbox. The positive button calls applyTarget, which writes the target and broadcasts
 * the change locally, then locks the dialog into a progress view. UpdateProgressRunnable pushes
 * max and progress into the bar and unlocks the buttons once they are equal.
 */
package moe.shizuku.redirectstorage.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.android.state.State;

import java.util.List;
import java.util.Objects;

import moe.shizuku.redirectstorage.ChooserItemAdapter;
import moe.shizuku.redirectstorage.ItemAdapter;
import moe.shizuku.redirectstorage.ItemHolder;
import moe.shizuku.redirectstorage.MediaPathSettings;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.RecyclerViewHelper;
import moe.shizuku.redirectstorage.RedirectProgressCallback;
import moe.shizuku.support.widget.HtmlCompatTextView;
import moe.shizuku.support.widget.HtmlTextView;

import rikka.internal.help.HelpEntities;
import rikka.internal.help.HelpEntity;

public class RedirectTargetSelectDialog extends BaseDialog {

    /**
     * Global variant: with no package-name argument, onCreate sets isGlobal to true.
     */
    public static RedirectTargetSelectDialog create() {
        Bundle args = new Bundle();
        RedirectTargetSelectDialog fragment = new RedirectTargetSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Per-app variant; onCreate checks only whether the package-name key is present, so even a
     * null packageName makes the dialog per-app.
     */
    public static RedirectTargetSelectDialog createForPackage(String packageName, int userId) {
        Bundle args = new Bundle();
        args.putString("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", packageName);
        args.putInt("moe.shizuku.redirectstorage.extra.USER_ID", userId);
        RedirectTargetSelectDialog fragment = new RedirectTargetSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inverse of getTargetPath: each known template maps to its row index, and null or any other
     * string maps to 0. For example, "Android/data/%s/cache/sdcard" gives 2, and getTargetPath
     * with mSelected 2 returns that template again.
     */
    private static int parseTarget(String target) {
        if (target == null) {
            return 0;
        }
        switch (target) {
            case "Android/data/%s/sdcard":
                return 1;
            case "Android/data/%s/cache/sdcard":
                return 2;
        }
        return 0;
    }

    /**
     * Row for one option whose data is the option index; its checkbox is checked when that index
     * equals the dialog's mSelected.
     */
    private class ViewHolder extends ItemHolder<Integer> implements View.OnClickListener {

        private Checkable checkBox;
        private TextView titleView;
        private HtmlCompatTextView summaryView;

        ViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(android.R.id.button1);
            titleView = itemView.findViewById(android.R.id.title);
            summaryView = itemView.findViewById(android.R.id.summary);

            itemView.setOnClickListener(this);
        }

        @Override
        public void bind() {
            Context c = itemView.getContext();

            switch (getData()) {
                // Row 0 exists only in per-app dialogs and names the global target: the hidden
                // summary view resolves the string that the title embeds. When currentTarget is 0,
                // neither case matches and the title uses the summary's existing text.
                case 0:
                    switch (currentTarget) {
                        case 1:
                            summaryView.setText(R.string.target_sdcard);
                            break;
                        case 2:
                            summaryView.setText(R.string.target_cache);
                            break;
                    }
                    summaryView.setVisibility(View.GONE);
                    titleView.setText(c.getString(R.string.target_current, summaryView.getText().toString()));
                    break;
                case 1:
                    titleView.setText(R.string.target_sdcard);
                    summaryView.setHtmlText(c.getString(R.string.sdcard_desc));
                    break;
                case 2:
                    titleView.setText(R.string.target_cache);
                    summaryView.setHtmlText(c.getString(R.string.cache_desc));
                    break;
            }

            // A full bind also sets the check state, so a recycled holder does not keep the
            // previous row's check.
            checkBox.setChecked(getData() == mSelected);
        }

        @Override
        public void onPartialBind(List<Object> payloads) {
            // A partial rebind refreshes only the checkbox and skips the text setup.
            checkBox.setChecked(getData() == mSelected);
        }

        public Adapter getDialogAdapter() {
            return (Adapter) super.getAdapter();
        }

        @Override
        public void onClick(View v) {
            // mSelected must change before the notify, because every row compares against it. The
            // whole range is notified because the previously checked row can be at any position.
            mSelected = getData();
            getDialogAdapter().notifyItemRangeChanged(
                    0,
                    getDialogAdapter().getItemCount(),
                    getData());
        }
    }

    /**
     * Holds the option indices as Integer items and registers the ViewHolder factory for Integer,
     * so each item is shown by a ViewHolder.
     */
    class Adapter extends ItemAdapter<ChooserItemAdapter> {

        Adapter() {
            // Ids are the positions (see getItemId). This works because the item list never
            // changes after construction.
            setHasStableIds(true);

            ((ChooserItemAdapter) getCreatorPool())
                    .register(Integer.class,
                            (inflater, parent) -> createViewHolder(this, inflater, parent));

            // Reads isGlobal, so the adapter must be built after onCreate. A global dialog shows
            // items 1 and 2 at positions 0 and 1. A per-app dialog puts the current row 0 first,
            // so positions equal items.
            if (!isGlobal) {
                getItems().add(0);
            }
            getItems().add(1);
            getItems().add(2);
        }

        @Override
        public ChooserItemAdapter createItem() {
            return new ChooserItemAdapter();
        }

        private RedirectTargetSelectDialog getOuter() {
            return RedirectTargetSelectDialog.this;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holders are inner instances of the dialog, created through getOuter so that they read
         * its mSelected and currentTarget.
         */
        public ItemHolder createViewHolder(Adapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return adapter.getOuter().new ViewHolder(
                    inflater.inflate(R.layout.item_chooser, parent, false));
        }
    }

    /**
     * Set once a target has been applied and the dialog has switched to the progress view; saved
     * and restored by the generated StateSaver.
     */
    @State
    protected boolean mInProgress;

    /**
     * Selected option index from 0 to 2, produced by parseTarget and by row clicks and consumed by
     * getTargetPath.
     */
    @State
    protected int mSelected;

    private int userId;
    private String packageName;

    /**
     * True when no package name was passed. It selects the global or per-app calls, the title, the
     * rows and the broadcast.
     */
    private boolean isGlobal;
    /**
     * Index of the global target; read only to label the per-app current row.
     */
    private int currentTarget;

    UpdateProgressRunnable progressRunnable = new UpdateProgressRunnable();

    /**
     * Registered in onAttach and unregistered in onDetach as the same instance.
     */
    private RedirectProgressCallback callback = new ProgressCallback(this);

    private View buttonLayout;
    private View progressLayout;
    ProgressBar progressBar;
    TextView progressText;

    private void updateButtonsIfDone() {
        // Progress equal to max counts as finished. This undoes what the positive button's handler
        // locked: OK is enabled again, the terminate button is hidden, and the dialog can be
        // cancelled again.
        if (progressBar.getProgress() == progressBar.getMax()) {
            getAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            getAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
            getAlertDialog().setCancelable(true);
            getAlertDialog().setCanceledOnTouchOutside(true);
        }
    }

    private String getTargetPath() {
        // Index 0 yields null, which applyTarget passes on as the target; for example, mSelected 1
        // gives "Android/data/%s/sdcard".
        switch (mSelected) {
            case 1: return "Android/data/%s/sdcard";
            case 2: return "Android/data/%s/cache/sdcard";
        }
        return null;
    }

    private boolean applyTarget() {
        // Returns what the set call reports; a false result makes the positive button simply
        // dismiss. It returns false when MediaPathSettings is unavailable or the set call throws.
        boolean shown = false;
        MediaPathSettings p = MediaPathSettings.getInstance();
        if (p == null) {
            Toast.makeText(requireContext(), R.string.dialog_shizuku_not_running, Toast.LENGTH_SHORT).show();
            return shown;
        }

        String target = getTargetPath();

        try {
            try {
                // Global dialogs change the global target; per-app ones change the target for this
                // package and user only.
                shown = isGlobal ? p.setGlobalRedirectTarget(target) : p.setRedirectTarget(target, packageName, userId);
            } catch (Exception e) {
                // A failed set call returns before any broadcast is sent.
                Toast.makeText(requireActivity(), getString(R.string.received_error, Objects.toString(e, "unknown")), Toast.LENGTH_SHORT).show();
                return shown;
            }

            if (isGlobal) {
                // Broadcasts the same path template that was just applied.
                LocalBroadcastManager.getInstance(requireContext())
                        .sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.GLOBAL_REDIRECT_TARGET_CHANGED")
                                .putExtra("moe.shizuku.redirectstorage.extra.DATA", getTargetPath()));
            } else {
                // The per-app broadcast also carries the package name and user id.
                LocalBroadcastManager.getInstance(requireContext())
                        .sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.APP_REDIRECT_CONFIGURATION_CHANGED")
                                .putExtra("moe.shizuku.redirectstorage.extra.CONFIG_CHANGED_TYPE", 1)
                                .putExtra("moe.shizuku.redirectstorage.extra.DATA", getTargetPath())
                                .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", packageName)
                                .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", userId));
            }
        } catch (RuntimeException e) {
            // Failures while broadcasting are logged and shown, but the return value still
            // reflects the earlier set result.
            e.printStackTrace();
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return shown;
    }

    /* UI */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registration failures are ignored, and nothing is registered when MediaPathSettings is
        // unavailable.
        MediaPathSettings p = MediaPathSettings.getInstance();
        if (p != null) {
            try {
                p.registerCallback(callback);
            } catch (RemoteException e) {
                // ignored
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the dialog cannot tell global from per-app mode, so it closes.
        if (args == null) {
            dismissSafely();
            return;
        }

        isGlobal = !args.containsKey("moe.shizuku.redirectstorage.extra.PACKAGE_NAME");
        if (!isGlobal) {
            packageName = args.getString("moe.shizuku.redirectstorage.extra.PACKAGE_NAME");
            userId = args.getInt("moe.shizuku.redirectstorage.extra.USER_ID");
        }

        MediaPathSettings p = MediaPathSettings.getInstance();
        if (p != null) {
            try {
                // Unsupported platforms close the dialog before any target is read.
                if (p.isUnsupported()) {
                    Toast.makeText(requireContext(), R.string.dialog_requirement_android_7_or_newer, Toast.LENGTH_SHORT).show();
                    dismissSafely();
                    return;
                }

                // The global target is always read: global mode preselects its row, and per-app
                // mode uses it to label row 0. Per-app mode preselects the app's own target, so an
                // app without a known target starts on row 0.
                currentTarget = parseTarget(p.getGlobalRedirectTarget());
                if (isGlobal) {
                    mSelected = currentTarget;
                } else {
                    mSelected = parseTarget(p.getRedirectConfig(packageName, 4, userId).redirectTarget);
                }
            } catch (Exception e) {
                // Any error while reading closes the dialog.
                Toast.makeText(requireActivity(), getString(R.string.received_error, Objects.toString(e, "unknown")), Toast.LENGTH_SHORT).show();
                dismissSafely();
            }
        } else {
            Toast.makeText(requireContext(), R.string.dialog_shizuku_not_running, Toast.LENGTH_SHORT).show();
            dismissSafely();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        MediaPathSettings p = MediaPathSettings.getInstance();
        if (p != null) {
            try {
                // Failures are ignored here just as in onAttach.
                p.unregisterCallback(callback);
            } catch (RemoteException e) {
                // ignored
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Progress is saved only once the bar is determinate. initViews restores it only when the
        // "max" key is present.
        if (!progressBar.isIndeterminate()) {
            outState.putInt("max", progressBar.getMax());
            outState.putInt("progress", progressBar.getProgress());
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_redirect_target_select;
    }

    @Override
    public void setupBuilder(AlertDialog.Builder builder, Bundle savedInstanceState) {
        // All listeners are null here and attached in setupButtons, so a click does not close the
        // dialog automatically.
        builder.setTitle(isGlobal ? R.string.misc_global_redirect : R.string.settings_app_redirect_target)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.misc_migrate_old_data, null);
    }

    @Override
    public void setupButtons(AlertDialog dialog) {
        // Neutral button opens the help page for redirect targets
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
            HelpEntity entity = HelpEntities.get(v.getContext(), "redirect_target");
            if (entity != null) {
                entity.startActivity(v.getContext());
            } else {
                Toast.makeText(v.getContext(), 2131689972, Toast.LENGTH_SHORT).show();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The first press applies the target. Once OK is re-enabled after progress finishes, a
            // second press only closes.
            if (!mInProgress) {
                if (applyTarget()) {
                    // On success the dialog locks until updateButtonsIfDone releases it: OK is
                    // disabled, Cancel is hidden, the neutral button becomes a terminate button
                    // that dismisses, and back or outside taps no longer cancel.
                    mInProgress = true;
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setText(R.string.terminate_button);
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v2 -> dismissSafely());
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    // Swaps the option list for the progress view, matching what initViews does
                    // when mInProgress has been restored.
                    buttonLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                } else {
                    dismissSafely();
                }
            } else {
                dismissSafely();
            }
        });
    }

    @Override
    public void initViews(AlertDialog dialog, View root, Bundle savedInstanceState) {
        buttonLayout = root.findViewById(R.id.button_layout);
        progressLayout = root.findViewById(R.id.progress_layout);
        progressBar = root.findViewById(android.R.id.progress);
        progressText = root.findViewById(android.R.id.text1);

        // mInProgress may come from saved state, so a recreated dialog reopens on the progress
        // view.
        if (mInProgress) {
            buttonLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        HtmlTextView textView = root.findViewById(android.R.id.text2);
        // Only per-app dialogs show the explanatory text, built from two screen titles.
        if (isGlobal) {
            textView.setVisibility(View.GONE);
        } else {
            String msg = getString(R.string.dialog_redirect_target_select_package,
                    getString(R.string.title_auxiliary_settings),
                    getString(R.string.title_app_settings));
            textView.setHtmlText(msg);
        }

        // Restores saved progress and, if it had already reached max, unlocks the buttons at once.
        if (savedInstanceState != null && savedInstanceState.containsKey("max")) {
            progressBar.setMax(savedInstanceState.getInt("max"));
            progressBar.setProgress(savedInstanceState.getInt("progress"));
            updateButtonsIfDone();
        }

        RecyclerView list = root.findViewById(android.R.id.list);
        // Built here, after onCreate has set isGlobal, which the Adapter constructor reads.
        list.setAdapter(new Adapter());
        RecyclerViewHelper.applyDefaults(list);
    }

    /**
     * Copies max and progress, which are set before it runs, into the bar and label. It touches
     * views, so it must run on the UI thread.
     */
    class UpdateProgressRunnable implements Runnable {

        int max;
        int progress;

        private UpdateProgressRunnable() {
        }

        @Override
        public void run() {
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            // For example, progress 3 and max 10 format the label with 3 and 10; once progress
            // reaches max, the buttons unlock.
            progressText.setText(requireContext().getString(R.string.dialog_fix_apply_progress_text, progress, max));
            updateButtonsIfDone();
        }
    }
}

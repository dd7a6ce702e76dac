/*
 * Creates a new redirect observer for an app, or edits an existing one, inside a host activity.
 * Every edit goes into one ObserverInfo.Builder. Dialogs send broadcasts, the receivers registered
 * in onCreate route them to the dispatch methods, and each handler updates the builder and
 * refreshes one adapter row. On Done, the builder is checked against the app's other observers
 * from MediaPathSettings and returned to the activity as its result. Delete instead broadcasts a
 * removal request. The nested dialogs collect a source path, a target path or a regex mask and
 * reply by broadcast.
 */
package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.evernote.android.state.State;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import moe.shizuku.redirectstorage.adapter.ObserverEditAdapter;
import moe.shizuku.redirectstorage.dialog.EditDialog;
import moe.shizuku.redirectstorage.dialog.FilePickerDialog;
import moe.shizuku.redirectstorage.dialog.edit.ObserverInfoDescriptionChooseDialog;
import moe.shizuku.redirectstorage.model.AppInfo;
import moe.shizuku.redirectstorage.utils.ObserverInfoUtils;

public class DetailLinkEditFragment extends BaseFragment {
    /**
     * Stored in the arguments as "reason". It only decides whether the delete menu item is shown.
     */
    private static final int REASON_ADD = 0;
    private static final int REASON_EDIT = 1;
    /**
     * The app whose observer is being edited. Its package name and userId seed a new builder and
     * select which observers validation compares against.
     */
    private AppInfo link;
    /**
     * Null in add mode, because newAddInstance never writes the OBSERVER key.
     */
    private ObserverInfo observer;
    private int reason;
    @State
    protected ObserverInfo.Builder mBuilder;

    private ObserverEditAdapter adapter;

    public DetailLinkEditFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Returns quietly without finishing if validation fails, because validateInput has already
     * shown the reason in a toast.
     */
    private void finishWithResult() {
        if (!validateInput()) {
            return;
        }
        ObserverInfo info = mBuilder.build();
        // The edit screen does not change the enabled flag, so an edited observer keeps its old
        // value instead of the builder's default.
        if (observer != null) {
            info.enabled = observer.enabled;
        }
        Intent result = new Intent();
        // Null when adding, so a receiver can tell an add from a replace by checking OLD_DATA.
        result.putExtra("moe.shizuku.redirectstorage.extra.OLD_DATA", observer);
        result.putExtra("moe.shizuku.redirectstorage.extra.DATA", info);
        requireActivity().setResult(Activity.RESULT_OK, result);
        requireActivity().finish();
    }

    public static DetailLinkEditFragment newAddInstance(AppInfo link) {
        Bundle args = new Bundle();
        args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", link);
        // This key string must match the one read in onCreate exactly. newEditInstance uses the
        // same string.
        args.putInt("moe.shizuku.redirectstorage..extra.REASON", REASON_ADD);

        DetailLinkEditFragment f = new DetailLinkEditFragment();
        f.setArguments(args);
        return f;
    }

    public static DetailLinkEditFragment newEditInstance(AppInfo link, ObserverInfo data) {
        Bundle args = new Bundle();
        args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", link);
        args.putParcelable("moe.shizuku.redirectstorage.extra.OBSERVER", data);
        args.putInt("moe.shizuku.redirectstorage..extra.REASON", REASON_EDIT);

        DetailLinkEditFragment f = new DetailLinkEditFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Returns the live builder rather than a copy, so callers see and change the same object the
     * adapter shows.
     */
    public ObserverInfo.Builder getBuilder() {
        return mBuilder;
    }

    private void onNameEdited(Context context, Intent intent) {
        String input = intent.getStringExtra("moe.shizuku.redirectstorage.extra.DATA");

        // An empty name is stored as null. For example, clearing the field gives no name, not "".
        mBuilder.setName(TextUtils.isEmpty(input) ? null : input);
        // Refreshes only adapter position 4. The handlers use positions 1–4 for type, mask,
        // description and name, so these numbers must follow any change to the adapter's row
        // order.
        adapter.notifyItemChanged(4);
    }

    private void onMaskEdited(Context context, Intent intent) {
        String input = intent.getStringExtra("moe.shizuku.redirectstorage.extra.DATA");

        // Unlike the name, an empty mask is stored as an empty string, not as null.
        mBuilder.setMask(input);
        adapter.notifyItemChanged(2);
    }

    private void onTypeEdited(Context context, Intent intent) {
        String type = intent.getStringExtra("moe.shizuku.redirectstorage.extra.DATA");

        mBuilder.setType(type);
        adapter.notifyItemChanged(1);
    }

    private void onDescriptionEdited(Context context, Intent intent) {
        String input = intent.getStringExtra("moe.shizuku.redirectstorage.extra.DATA");

        mBuilder.setDescription(input);
        adapter.notifyItemChanged(3);
    }

    /**
     * Prefills the dialog with the builder's current source path, so reopening the dialog shows
     * the last value.
     */
    private void showSourcePathInput(Context context, Intent intent) {
        PathInputDialog.SourcePath.newSourceInstance(
                link,
                mBuilder.getSourcePath()
        ).show(requireFragmentManager());
    }

    private void showSourcePicker(Context context, Intent intent) {
        SourcePickerDialog.create(
                link,
                mBuilder.getSourcePath()
        ).show(requireFragmentManager());
    }

    private void showTargetPathInput(Context context, Intent intent) {
        PathInputDialog.TargetPath.newTargetInstance(
                link,
                mBuilder.getTargetPath()
        ).show(requireFragmentManager());
    }

    private void showTargetPicker(Context context, Intent intent) {
        // Passes an empty list as the picker's first argument, plus the app's userId, with the
        // current target preselected.
        TargetPickerDialog.create(
                Collections.emptyList(),
                link.userId,
                mBuilder.getTargetPath()
        ).show(requireFragmentManager());
    }

    private void showMaskDialog(Context context, Intent intent) {
        MaskEditDialog.newInstanceWithMask(
                mBuilder.getMask()
        ).show(requireFragmentManager());
    }

    /**
     * Shows a toast and returns false at the first problem found. Checks run in order: source set,
     * target set, observer list available, then no conflict with any other observer of the same
     * package and user.
     */
    protected boolean validateInput() {
        // The observer is built before the null checks so that the conflict loop compares against
        // exactly what finishWithResult would return.
        ObserverInfo _new = mBuilder.build();

        if (mBuilder.getSourcePath() == null) {
            Toast.makeText(requireContext(), R.string.alert_empty_source, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mBuilder.getTargetPath() == null) {
            Toast.makeText(requireContext(), R.string.alert_empty_target, Toast.LENGTH_SHORT).show();
            return false;
        }

        MediaPathSettings settings = MediaPathSettings.getInstance();
        List<ObserverInfo> list = null;
        // Stays true when settings is null or getObservers throws RemoteException. Both cases
        // reach the "conflicts failed" toast, so nothing is saved without a successful check.
        boolean failed = true;
        try {
            if (settings != null) {
                list = settings.getObservers(link.getPackageName(), link.userId);
                failed = false;
            }
        } catch (RemoteException ignored) {
        }

        if (!failed && list != null) {
            if (observer != null) {
                // Without this, an edited observer would be compared with its own old version and
                // could report a conflict with itself.
                list.remove(observer); // remove old one
            }

            for (ObserverInfo item : list) {
                int conflict = ObserverInfoUtils.checkConflict(item, _new);

                // checkConflict returns bit flags. Bit 1 is tested first, so a result of 3 shows
                // only the source message.
                if ((conflict & 1) > 0) {
                    Toast.makeText(requireContext(), R.string.alert_source_conflicts_target, Toast.LENGTH_SHORT).show();
                    return false;
                } else if ((conflict & 2) > 0) {
                    Toast.makeText(requireContext(), R.string.alert_target_conflicts_target, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            // Also reached when getObservers returns null, even if the call itself succeeded.
            Toast.makeText(requireContext(), R.string.alert_target_conflicts_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Objects.requireNonNull(getArguments(), "Arguments cannot be null.");
        link = getArguments().getParcelable("moe.shizuku.redirectstorage.extra.DATA");
        observer = getArguments().getParcelable("moe.shizuku.redirectstorage.extra.OBSERVER");
        reason = getArguments().getInt("moe.shizuku.redirectstorage..extra.REASON");

        // The arguments are re-read on every creation. Only the builder depends on there being no
        // saved state, so the user's edits are not overwritten on rotation.
        if (savedInstanceState == null) {
            if (observer != null) {
                mBuilder = new ObserverInfo.Builder(observer);
            } else {
                mBuilder = new ObserverInfo.Builder(link.getPackageName(), link.userId);
            }
        }

        // Each receiver is built with this fragment. These registrations are balanced by
        // unregisterReceivers in onDestroy.
        registerReceiver(new DescriptionEditReceiver(this), ObserverInfoDescriptionChooseDialog.ACTION_CHOOSE_DESC);
        registerReceiver(new NameEditReceiver(this), NameEditAction.ACTION);
        registerReceiver(new SourcePathReceiver(this), "moe.shizuku.redirectstorage.action.INPUT_SOURCE_PATH");
        registerReceiver(new TypeEditReceiver(this), TypeEditAction.ACTION);
        registerReceiver(new TargetPathReceiver(this), "moe.shizuku.redirectstorage.action.INPUT_TARGET_PATH");
        registerReceiver(new MaskEditReceiver(this), MaskEditAction.ACTION);
        registerReceiver(new SourcePickerReceiver(this), SourcePickerDialog.ACTION_PICK_SOURCE);
        registerReceiver(new TargetPickerReceiver(this), TargetPickerDialog.ACTION_PICK_TARGET);
        registerReceiver(new MaskSaveReceiver(this), MaskEditDialog.ACTION_SAVE_MASK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_link_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(android.R.id.list);
        RecyclerViewHelper.setup(list);

        adapter = new ObserverEditAdapter(mBuilder);
        list.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_detail_link_edit, menu);

        // Delete makes sense only for an existing observer, so it is hidden in add mode.
        menu.findItem(R.id.action_delete).setVisible(reason == REASON_EDIT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            finishWithResult();
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            // Sends the original observer for removal and finishes without setResult, so no result
            // data reaches the activity for a delete.
            getBroadcastManager().sendBroadcast(
                    new Intent("moe.shizuku.redirectstorage.action.REMOVE_OBSERVER")
                            .putExtra("moe.shizuku.redirectstorage.extra.DATA", observer));
            requireActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy. It undoes every registration made in onCreate, so no
        // receiver keeps calling into a destroyed fragment.
        unregisterReceivers();
    }

    // Entry points used by the broadcast receivers registered in onCreate
    public static void dispatchDescriptionEdited(DetailLinkEditFragment fragment, Context context, Intent intent) {
        fragment.onDescriptionEdited(context, intent);
    }

    public static void dispatchShowTargetPicker(DetailLinkEditFragment fragment, Context context, Intent intent) {
        fragment.showTargetPicker(context, intent);
    }

    public static void dispatchShowMaskDialog(DetailLinkEditFragment fragment, Context context, Intent intent) {
        fragment.showMaskDialog(context, intent);
    }

    public static void dispatchTypeEdited(DetailLinkEditFragment fragment, Context context, Intent intent) {
        fragment.onTypeEdited(context, intent);
    }

    public static void dispatchShowTargetPathInput(DetailLinkEditFragment fragment, Context context, Intent intent) {
        fragment.showTargetPathInput(context, intent);
    }

    public static void dispatchNameEdited(DetailLinkEditFragment fragment, Context context, Intent intent) {
        fragment.onNameEdited(context, intent);
    }

    public static void dispatchShowSourcePicker(DetailLinkEditFragment fragment, Context context, Intent intent) {
        fragment.showSourcePicker(context, intent);
    }

    public static void dispatchShowSourcePathInput(DetailLinkEditFragment fragment, Context context, Intent intent) {
        fragment.showSourcePathInput(context, intent);
    }

    public static void dispatchMaskEdited(DetailLinkEditFragment fragment, Context context, Intent intent) {
        fragment.onMaskEdited(context, intent);
    }

    /**
     * A text-input dialog for one path. Subclasses supply the title, the broadcast action sent on
     * confirm, and a file picker opened by the neutral button.
     */
    abstract static class PathInputDialog extends EditDialog {
        protected String path;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The initial path from the arguments. It prefills the input and seeds the picker.
            path = getArgs().getString("value");
        }

        @Override
        public void configureBuilder(AlertDialog.Builder builder, Bundle savedInstanceState) {
            super.configureBuilder(builder, savedInstanceState);

            builder.setTitle(getTitle());
            // The picker receives the path the dialog opened with, not any text typed since then.
            builder.setNeutralButton(R.string.button_open, (dialog, which) -> createPicker().show(requireFragmentManager()));
        }

        @Override
        public void onDialogViewCreated(AlertDialog alertDialog, View view, Bundle savedInstanceState) {
            super.onDialogViewCreated(alertDialog, view, savedInstanceState);

            setInputText(path);
        }

        @Override
        public void onConfirm() {
            // Sends the typed text under the DATA extra on the subclass's action. The fragment's
            // receiver for that action applies it.
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(getAction())
                    .putExtra("moe.shizuku.redirectstorage.extra.DATA", getInputText()));
        }

        protected abstract CharSequence getTitle();
        protected abstract String getAction();
        protected abstract FilePickerDialog createPicker();

        /**
         * Confirming sends SourcePickerDialog.ACTION_PICK_SOURCE. The fragment registers
         * SourcePickerReceiver for that action, so a typed path and a picked path take the same
         * route.
         */
        public static class SourcePath extends PathInputDialog {
            private moe.shizuku.redirectstorage.model.AppInfo link;

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                link = getArgs().getParcelable("moe.shizuku.redirectstorage.extra.DATA");
            }

            @Override
            protected CharSequence getTitle() {
                return getString(R.string.input_title_source);
            }

            @Override
            protected String getAction() {
                return SourcePickerDialog.ACTION_PICK_SOURCE;
            }

            @Override
            protected FilePickerDialog createPicker() {
                return SourcePickerDialog.create(link, path);
            }

            public static SourcePath newSourceInstance(AppInfo link, String path) {
                // The Bundle copy constructor starts from PATH_DEFAULTS, and then the link and the
                // path are added on top.
                Bundle args = new Bundle(PATH_DEFAULTS);
                args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", link);
                args.putString("value", path);

                SourcePath f = new SourcePath();
                f.setArguments(args);
                return f;
            }
        }

        public static class TargetPath extends PathInputDialog {
            private moe.shizuku.redirectstorage.model.AppInfo link;

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                link = getArgs().getParcelable("moe.shizuku.redirectstorage.extra.DATA");
            }

            @Override
            protected CharSequence getTitle() {
                return getString(R.string.input_title_target);
            }

            @Override
            public void onViewStateRestored(Bundle savedInstanceState) {
                super.onViewStateRestored(savedInstanceState);

                // Updates the OK button once state is restored, because the watcher only reacts to
                // later text changes.
                getPositiveButton().setEnabled(isPathValid());
            }

            final boolean isPathValid() {
                // String.split drops trailing empty parts. So "Download/a" gives 2 parts and is
                // valid, "/Download" gives ["", "Download"] and is valid, while "Download",
                // "Download/" and "" each give 1 part and are rejected.
                return getInputView().getText().toString().split("/").length >= 2;
            }

            @Override
            protected String getAction() {
                return TargetPickerDialog.ACTION_PICK_TARGET;
            }

            @Override
            protected FilePickerDialog createPicker() {
                return TargetPickerDialog.create(Collections.emptyList(), link.userId, path);
            }

            public static TargetPath newTargetInstance(AppInfo link, String path) {
                Bundle args = new Bundle(PATH_DEFAULTS);
                args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", link);
                args.putString("value", path);

                TargetPath f = new TargetPath();
                f.setArguments(args);
                return f;
            }

            @Override
            public void onDialogViewCreated(AlertDialog alertDialog, View view, Bundle savedInstanceState) {
                super.onDialogViewCreated(alertDialog, view, savedInstanceState);

                // Added after super has set up the input view, so that getInputView refers to the
                // field being edited.
                getInputView().addTextChangedListener(new PathTextWatcher(this));
            }
        }
    }

    public static class MaskEditDialog extends EditDialog {
        /**
         * Built from the simple class name, which gives
         * "moe.shizuku.redirectstorage.MaskEditDialog.action.SAVE_MASK". Renaming the class
         * changes the action the fragment listens for.
         */
        static final String ACTION_SAVE_MASK = "moe.shizuku.redirectstorage." + MaskEditDialog.class.getSimpleName() + ".action.SAVE_MASK";

        private String mask;

        static MaskEditDialog newInstanceWithMask(String mask) {
            Bundle args = new Bundle(MASK_DEFAULTS);
            args.putString("moe.shizuku.redirectstorage.extra.DATA", mask);

            MaskEditDialog f = new MaskEditDialog();
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // May be null or empty when the observer has no mask yet. setInputText receives it
            // unchanged.
            mask = getArgs().getString("moe.shizuku.redirectstorage.extra.DATA");
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_mask_edit;
        }

        @Override
        public void configureBuilder(AlertDialog.Builder builder, Bundle savedInstanceState) {
            super.configureBuilder(builder, savedInstanceState);

            builder.setTitle(R.string.app_info_link_mask);
        }

        @Override
        public void onDialogViewCreated(AlertDialog alertDialog, View view, Bundle savedInstanceState) {
            super.onDialogViewCreated(alertDialog, view, savedInstanceState);

            setInputText(mask);
            getMessageView().setHtmlText(getString(R.string.input_message_mask_edit));
        }

        @Override
        public void onDialogCreated(AlertDialog alertDialog) {
            super.onDialogCreated(alertDialog);

            // Replaces the positive button's listener so the dialog stays open on invalid input.
            // onConfirm has to dismiss it explicitly.
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(this::onPositiveButtonClick);
        }

        // Only confirm when the mask is empty or a valid regular expression
        private void onPositiveButtonClick(View view) {
            // For example, "\\.jpg$" compiles and is saved, "*.jpg" throws PatternSyntaxException
            // and shows an error, and an empty field is saved as "" to clear the mask.
            String input = getInputText();
            if (!TextUtils.isEmpty(input)) {
                try {
                    Pattern.compile(input);
                    onConfirm();
                } catch (PatternSyntaxException e) {
                    getInputView().setError(view.getContext().getString(2131689970));
                }
            } else {
                onConfirm();
            }
        }

        @Override
        public void onConfirm() {
            getBroadcastManager().sendBroadcast(new Intent(ACTION_SAVE_MASK)
                    .putExtra("moe.shizuku.redirectstorage.extra.DATA", getInputText()));
            // Dismissed only after the broadcast is sent, and only reached through a successful
            // check.
            getDialog().dismiss();
        }
    }
}

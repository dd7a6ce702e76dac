/*
 * A dialog fragment for creating or editing a mount, which pairs a source package and a target
 * package for one user with a list of relative paths. onCreate must run first: it reads the app
 * info, mode and old mount from the arguments and builds the editable MountTarget, from saved
 * state when there is one. onAttachContent wires the buttons, path list and directory browser;
 * every later edit, whether from the app picker, the browser selection or removing a row, changes
 * the builder and then calls refreshUi. refreshUi resolves package labels, recomputes canSubmit
 * and refreshes the menu, and saveMount hands the result to the parent fragment when it implements
 * MountListener.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import moe.shizuku.redirectstorage.model.ServerFile;
import moe.shizuku.redirectstorage.widget.EditButton;

public final class MountFragment extends ToolbarDialogFragment implements BaseFileListFragment.OnSelectionChangedListener, AppListFragment.Callback {

    public static final int DEFAULT_MODE = 0;

    /**
     * Implemented by the parent fragment; saveMount calls onMountSaved when there is no old mount
     * and onMountUpdated otherwise, and this class never calls onMountCreated.
     */
    public interface MountListener {

        void onMountCreated(SimpleMountInfo mountInfo);

        void onMountUpdated(SimpleMountInfo newMountInfo, SimpleMountInfo oldMount);

        void onMountSaved(SimpleMountInfo newMountInfo);
    }

    /**
     * Null until updateButtons first runs; saveMount and the menu treat anything but TRUE as not
     * submittable.
     */
    public Boolean canSubmit;

    public EditButton sourceButton;
    public EditButton targetButton;
    public RecyclerView recyclerView;
    public MountAdapter adapter;
    public TextView countText;

    /**
     * Set by updateButtons from the resolved labels so the directory browser can show them; empty
     * until a package is resolved.
     */
    public CharSequence sourceLabel = "";
    public CharSequence targetLabel = "";

    public AppInfo appInfo;
    /**
     * The mount being edited; it is written to the saved state so edits survive recreation.
     */
    public MountTarget builder;
    public SimpleMountInfo oldData;

    // 0: edit an existing mount, 1: new mount for the app, 2: existing mount with apps and paths locked
    public int reason = -1;

    @Override
    public final void onBindState(@NonNull ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230943);
        // A reason outside 0 to 2 leaves the title untouched.
        switch (reason) {
            case 0:
                actionBar.setTitle(2131821144);
                break;
            case 1:
                actionBar.setTitle(2131821143);
                break;
            case 2:
                actionBar.setTitle(2131821145);
                break;
        }
    }

    @Nullable
    @Override
    public final View createExtraView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(2131492980, parent, false);
    }

    @Override
    public final void onAttachContent(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        sourceButton = contentView.findViewById(R.id.source_edit_button);
        targetButton = contentView.findViewById(R.id.target_edit_button);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        countText = contentView.findViewById(R.id.count);

        // The adapter flag is false only in the locked mode 2.
        adapter = new MountAdapter(reason != 2);
        // Removal edits the builder's list first, then reloads the adapter from it so both stay in
        // step before the count and buttons refresh.
        adapter.removeListener = path -> {
            builder.getPaths().remove(path);
            adapter.setItems(builder.getPaths());
            refreshUi();
        };
        adapter.setItems(builder.getPaths());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        contentView.findViewById(R.id.create_dir_divider).setVisibility(reason == 2 ? View.GONE : View.VISIBLE);

        sourceButton.setOnClickListener(new ClickHandler2(1, this));

        targetButton.setOnClickListener(new ClickHandler(0, this));

        refreshUi();

        contentView.findViewById(R.id.create_dir).setOnClickListener(p -> {
            // The browser is keyed by both packages, so it is not opened until both are chosen.
            if (builder.getSourcePackage() == null || builder.getTargetPackage() == null) {
                Toast.makeText(requireContext(), R.string.toast_source_or_target_not_configured, Toast.LENGTH_SHORT).show();
                return;
            }

            BaseFileListFragment.showDirBrowser(getParentFragmentManager(),
                    builder.getSourcePackage(),
                    builder.getTargetPackage(),
                    sourceLabel.toString(),
                    targetLabel.toString(),
                    builder.getUserId(),
                    (ArrayList<String>) adapter.getItems());
        });
    }

    /**
     * Returns a display label and whether the package could be resolved. For a plain name, it
     * fetches the package info from the service for the app's user; if the package belongs to a
     * shared user, it recurses with "shared-" plus that id, so the label becomes the shared-user
     * label. For a "shared-" name, substring(7) strips the seven-character prefix, for example
     * "shared-a.b" gives "a.b", and the label is always built from it even when the lookups fail.
     * Any failure leaves available false, and a plain name then keeps the raw package name as its
     * label.
     */
    @SuppressLint("WrongConstant")
    @NonNull
    public final Pair<CharSequence, Boolean> resolveAppLabel(@NonNull PackageManager pm, @NonNull String pkg) {
        CharSequence label = pkg;
        boolean available = true;
        if (pkg.startsWith("shared-")) {
            String uid = pkg.substring(7);
            try {
                final var service = ServiceClient.requireInstance().service;
                final int userId = appInfo.getPackageInfo().userId;
                int sharedUid;
                try {
                    sharedUid = service.checkAccess(uid, userId);
                } catch (RemoteException e) {
                    // rethrow() does not return
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
                String[] packages;
                try {
                    packages = service.getPackagesForUid(sharedUid);
                } catch (RemoteException e) {
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
                if (packages != null) {
                    // Caches shared-user details from every package under the uid, so
                    // resolveSharedLabel below can find a readable name.
                    for (String pkgName : packages) {
                        try {
                            PackageInfo pi = pm.getPackageInfo(pkgName, 8192);
                            if (pi.sharedUserId != null) {
                                AppUtils.cacheSharedUser(pm, pi.sharedUserLabel, pi.sharedUserId, pi.packageName, pi.applicationInfo);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
            } catch (Throwable tr) {
                available = false;
            }
            label = requireContext().getString(2131821034, AppUtils.resolveSharedLabel(uid), requireContext().getString(2131821499));
        } else {
            try {
                ServiceClient client = ServiceClient.requireInstance();
                final int userId = appInfo.getPackageInfo().userId;
                PackageInfo pi;
                try {
                    pi = client.service.getPackageInfo(pkg, 0, userId);
                } catch (RemoteException e) {
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
                if (pi.sharedUserId != null) {
                    // The prefixed name takes the shared branch, which never recurses, so the
                    // depth is at most two.
                    return resolveAppLabel(pm, "shared-" + pi.sharedUserId);
                } else {
                    label = pi.applicationInfo.loadLabel(pm);
                }
            } catch (Throwable tr) {
                available = false;
            }
        }

        return new Pair<>(label, available);
    }

    /**
     * Checks run in order: source, then target, then at least one path, each with its own toast.
     * After that, canSubmit must be TRUE; otherwise it returns silently, for example when a
     * package label failed to resolve.
     */
    public final void saveMount() {
        if (builder.getSourcePackage() == null) {
            Toast.makeText(getContext(), 2131821575, Toast.LENGTH_SHORT).show();
            return;
        }

        if (builder.getTargetPackage() == null) {
            Toast.makeText(getContext(), 2131821576, Toast.LENGTH_SHORT).show();
            return;
        }

        if (builder.getPaths().isEmpty()) {
            Toast.makeText(getContext(), 2131821574, Toast.LENGTH_SHORT).show();
            return;
        }

        if (canSubmit == null || Objects.equals(canSubmit, Boolean.FALSE)) {
            return;
        }

        Fragment target = getParentFragment();
        if (target instanceof MountListener) {
            if (oldData == null) {
                ((MountListener) target).onMountSaved(new SimpleMountInfo(builder.getUserId(), builder.getSourcePackage(), builder.getTargetPackage(), builder.getPaths()));
            } else {
                // Carrying over the old id and flags makes the listener treat this as the same
                // mount, updated.
                var newData = new SimpleMountInfo(builder.getUserId(), builder.getSourcePackage(), builder.getTargetPackage(), builder.getPaths());
                newData.setId(oldData.getId());
                newData.setFlags(oldData.getFlags());
                ((MountListener) target).onMountUpdated(newData, oldData);
            }
        }
        // The dialog closes even when the parent does not implement the listener.
        dismiss();
    }

    /**
     * valid ends false when either package is missing or its lookup failed. A button is disabled
     * in mode 2 or when its package is the app's own, so in mode 1 the preset target button is
     * locked.
     */
    public final void updateButtons() {
        final PackageManager pm = requireContext().getPackageManager();

        boolean valid = true;
        if (builder.getSourcePackage() != null) {
            Pair<CharSequence, Boolean> result = resolveAppLabel(pm, builder.getSourcePackage());
            sourceLabel = result.first;
            sourceButton.setContentText(result.first);
            valid &= result.second;
        } else {
            sourceButton.setContentText(null);
            valid = false;
        }

        if (builder.getTargetPackage() != null) {
            Pair<CharSequence, Boolean> result = resolveAppLabel(pm, builder.getTargetPackage());
            targetLabel = result.first;
            targetButton.setContentText(result.first);
            valid &= result.second;
        } else {
            targetButton.setContentText(null);
            valid = false;
        }

        sourceButton.setEnabled(reason != 2 &&
                                !Objects.equals(builder.getSourcePackage(), appInfo.getPackageInfo().packageName));
        targetButton.setEnabled(reason != 2 &&
                                !Objects.equals(builder.getTargetPackage(), appInfo.getPackageInfo().packageName));

        // The menu is refreshed only the first time or when validity flips; null to false
        // refreshes, while false to false does not.
        if (canSubmit == null || !Objects.equals(canSubmit, valid)) {
            canSubmit = valid;
            refreshOptionsMenu();
        }
    }

    public final void refreshUi() {
        updateButtons();

        final int count = builder.getPaths().size();
        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        countText.setText(getResources().getQuantityString(2131755026, count, count));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        final Bundle arg = requireArguments();
        appInfo = arg.getParcelable("moe.shizuku.redirectstorage.extra.APP_INFO");
        reason = arg.getInt("moe.shizuku.redirectstorage.extra.REASON", -1);
        oldData = arg.getParcelable("moe.shizuku.redirectstorage.extra.OLD_DATA");

        final MountTarget builder;
        // Saved state takes precedence, so the mode-based setup only runs on first creation.
        if (savedInstanceState != null) {
            builder = savedInstanceState.getParcelable("moe.shizuku.redirectstorage.extra.BUILDER");
        } else {
            builder = switch (reason) {
                // Modes 0 and 2 copy the old mount, so the OLD_DATA argument must be present for
                // them.
                case 0 -> MountTargetKt.createTarget(oldData);
                case 1 -> {
                    // Mode 1 starts from an empty target and presets the target package and user
                    // id from the app.
                    var target = new MountTarget();
                    String packageName = appInfo.getPackageInfo().packageName;
                    // a changed value marks the builder as modified
                    if (!Objects.equals(target.getTargetPackage(), packageName)) {
                        target.setChanged(true);
                    }
                    target.setTargetPackage(packageName);
                    int userId = appInfo.getPackageInfo().userId;
                    if (target.getUserId() != userId) {
                        target.setChanged(true);
                    }
                    target.setUserId(userId);
                    yield target;
                }
                case 2 -> MountTargetKt.createTarget(oldData);
                default -> throw new IllegalArgumentException("Unsupported reason: " + reason);
            };
        }
        this.builder = builder;
    }

    /**
     * Recomputes labels and canSubmit every time the fragment comes back to the foreground.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateButtons();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("moe.shizuku.redirectstorage.extra.BUILDER", builder);
    }

    /**
     * The key tells which picker answered, and only the first app in the list is used, so the list
     * must not be empty. A new source drops every chosen path, while a new target keeps them.
     */
    @Override
    public final void onResult(String key, @NonNull ArrayList<AppEntry> apps) {
        if (Objects.equals(key, "mount_info_source_package")) {
            if (!Objects.equals(builder.getSourcePackage(), apps.get(0).getName())) {
                String name = apps.get(0).getName();
                if (!Objects.equals(builder.getSourcePackage(), name)) {
                    builder.setChanged(true);
                }
                builder.setSourcePackage(name);
                builder.getPaths().clear();
                adapter.setItems(builder.getPaths());
                refreshUi();
            }
        } else if (Objects.equals(key, "mount_info_target_package")) {
            if (!Objects.equals(builder.getTargetPackage(), apps.get(0).getName())) {
                String name = apps.get(0).getName();
                if (!Objects.equals(builder.getTargetPackage(), name)) {
                    builder.setChanged(true);
                }
                builder.setTargetPackage(name);
                refreshUi();
            }
        }
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Mode 0 gets two menu resources, modes 1 and 2 one each, and any other mode none.
        switch (reason) {
            case 0 -> {
                inflater.inflate(2131623946, menu);
                inflater.inflate(2131623947, menu);
            }
            case 1 -> inflater.inflate(2131623947, menu);
            case 2 -> inflater.inflate(2131623945, menu);
            default -> {
            }
        }
    }

    @Override
    public final void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Mode 2 uses its own menu, so the submit item there has a different id; in both cases it
        // is enabled only when canSubmit is TRUE.
        if (reason == 2) {
            menu.findItem(2131296305)
                    .setEnabled(Objects.equals(canSubmit, Boolean.TRUE));
        } else {
            menu.findItem(R.id.action_save)
                    .setEnabled(Objects.equals(canSubmit, Boolean.TRUE));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveMount();
        } else if (item.getItemId() == R.id.action_delete) {
            // Delete is offered only when editing an existing mount in mode 0; any other case logs
            // a warning and closes.
            if (oldData == null || reason != 0) {
                Log.w("StorageRedirectClient", "Delete operation is only supported in edit mode.", new UnsupportedOperationException());
                dismiss();
            } else {
                DialogBuilder dialog = new DialogBuilder(requireContext());
                dialog.setTitle(2131820729);
                dialog.setMessage(2131820728);
                dialog.setPositiveButton(android.R.string.yes, (d, w) -> {
                    Fragment target = getParentFragment();
                    if (target instanceof MountListener) {
                        throw new UnsupportedOperationException("Not Implemented");
                    }
                    dismiss();
                });
                dialog.setNegativeButton(android.R.string.no, null);
                dialog.show();
            }
        }
        // The result always comes from super, even after this method has handled the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning false keeps the dialog and asks first, when not locked, both packages are set, and
     * the mount is new or differs from the old one by isSame. Yes saves, no stays, and the neutral
     * button discards by dismissing.
     */
    @Override
    public final boolean onBackPressed() {
        if (reason != 2 &&
            builder.getSourcePackage() != null && builder.getTargetPackage() != null &&
            (oldData == null || !oldData.isSame(new SimpleMountInfo(builder.getUserId(), builder.getSourcePackage(), builder.getTargetPackage(), builder.getPaths())))) {

            DialogBuilder dialog = new DialogBuilder(requireContext());
            dialog.setTitle(2131820934);
            dialog.setMessage(2131820933);
            dialog.setPositiveButton(android.R.string.yes, (d, w) -> saveMount());
            dialog.setNegativeButton(android.R.string.no, null);
            dialog.setNeutralButton(2131820932, (d, w) -> dismiss());
            dialog.show();
            return false;
        }

        return true;
    }

    @Override
    public final void onSelectionChanged(ArrayList<ServerFile> items) {
        // The builder's paths are replaced by the selection's relative paths, in selection order,
        // and the builder gets its own list copy.
        ArrayList<String> paths = new ArrayList<>(items.size());
        for (ServerFile file : items) {
            paths.add(file.getRelativePath());
        }
        builder.setPaths(new ArrayList<>(paths));
        adapter.setItems(builder.getPaths());
        refreshUi();
    }
}

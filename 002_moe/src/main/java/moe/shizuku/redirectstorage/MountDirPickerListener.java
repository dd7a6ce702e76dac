/*
 * Click listener whose kind picks one of two actions on two untyped objects, cast afresh on every
 * click. Kind 0 reads a MountFragment's builder: source and target packages, labels, user id and
 * chosen paths. It turns them into ServerFile arguments and shows a FragmentLauncher with them.
 * Any other kind starts a billing flow on a PlanPurchaseManager with the given SkuDetails. Callers
 * must pair each kind with matching object types, or the casts throw.
 */
package moe.shizuku.redirectstorage;

import androidx.core.os.BundleKt;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class MountDirPickerListener implements View.OnClickListener {
    /**
     * Cast to MountFragment for kind 0 and to PlanPurchaseManager for any other kind.
     */
    public final Object primary;
    /**
     * Cast to the clicked View for kind 0 and to SkuDetails for any other kind.
     */
    public final Object secondary;
    public final int kind;

    /**
     * kind sits between the two objects in the argument list, not after them.
     */
    public MountDirPickerListener(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                MountFragment fragment = (MountFragment) primary;
                View view = (View) secondary;
                ArrayList<ServerFile> selected = null;
                // Nothing is launched until a source package is chosen; a null or empty one only
                // shows a short toast.
                if (TextUtils.isEmpty(fragment.builder.sourcePackage)) {
                    Toast.makeText(view.getContext(), R.string.message_need_select_app, Toast.LENGTH_SHORT).show();
                } else {
                    String source = fragment.builder.sourcePackage;
                    String target = fragment.builder.targetPackage;
                    String sourceLabel = fragment.sourceLabel.toString();
                    String targetLabel = fragment.targetLabel.toString();
                    int userId = fragment.appInfo.packageInfo.userId;
                    Iterable<String> subPaths = fragment.builder.paths;
                    FragmentLauncher launcher = new FragmentLauncher();
                    // Seven bundle arguments are built. The last one, SELECTED_FILES, stays null
                    // when the builder has no paths.
                    Pair[] args = new Pair[7];
                    // An empty sub path gives the redirect target root of the source package,
                    // which is used as the starting file.
                    ServerFile current = ServerFile.fromRedirectTarget("", source, userId);
                    args[0] = new Pair<>("moe.shizuku.redirectstorage.extra.CURRENT_FILE", current);
                    args[1] = new Pair<>("moe.shizuku.redirectstorage.extra.SOURCE_PACKAGE", source);
                    args[2] = new Pair<>("moe.shizuku.redirectstorage.extra.TARGET_PACKAGE", target);
                    args[3] = new Pair<>("moe.shizuku.redirectstorage.extra.USER_ID", userId);
                    args[4] = new Pair<>("moe.shizuku.redirectstorage.extra.SOURCE_LABEL", sourceLabel);
                    args[5] = new Pair<>("moe.shizuku.redirectstorage.extra.TARGET_LABEL", targetLabel);
                    if (subPaths != null) {
                        // collectionSizeOrDefault presizes the list to the paths' size when they
                        // form a Collection, and to 10 otherwise.
                        ArrayList<ServerFile> files = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(subPaths, 10));
                        for (String path : subPaths) {
                            ServerFile file = ServerFile.fromRedirectTarget(path, source, userId);
                            // Every chosen path is marked as a directory before the storage-root
                            // check.
                            file.setIsDirectory(true);
                            // Paths inside the app's own data, media or obb dirs are treated as storage root paths
                            if (CommonUtils.isSubPath("Android/data/".concat(source), path)
                                    || CommonUtils.isSubPath("Android/media/".concat(source), path)
                                    || CommonUtils.isSubPath("Android/obb/".concat(source), path)) {
                                // Files under the source's own app folders drop their package
                                // name. For source a.b, the parents checked are Android/data/a.b,
                                // Android/media/a.b and Android/obb/a.b.
                                file.setPackageName(null);
                                file.setStorageRootType();
                            }
                            files.add(file);
                        }
                        selected = new ArrayList<>(files);
                    }
                    args[6] = new Pair<>("moe.shizuku.redirectstorage.extra.SELECTED_FILES", selected);
                    launcher.setArgs(BundleKt.bundleOf(args));
                    // The launcher is shown on the parent fragment manager under the tag
                    // mount_info_dir_picker.
                    launcher.show(fragment.getParentFragmentManager(), "mount_info_dir_picker");
                }
                return;
            }
            default:
                PlanPurchaseManager manager = (PlanPurchaseManager) primary;
                com.android.billingclient.api.SkuDetails params = (com.android.billingclient.api.SkuDetails) secondary;
                // Every kind other than 0 ends up here.
                manager.launchBillingFlow(params);
        }
    }
}

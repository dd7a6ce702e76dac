/*
 * Provides one click listener class for many screens: clickType selects the action and target is
 * cast to the object that action needs, so pairing a type with the wrong target fails with
 * ClassCastException on click. Most branches forward the click to a listener, callback or fragment
 * held by the target. Branches 11 and 12 dismiss their dialog only after their check passes, and
 * branch 14 sends nothing when its input is empty.
 */
package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.api.LicenseApi;

import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class ClickHandler2 implements View.OnClickListener {
    public final int clickType;
    public final Object target;

    public ClickHandler2(int i, Object obj) {
        this.clickType = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.clickType;
        Object obj = this.target;
        switch (i) {
            case 1:
                MountFragment mountFragment = (MountFragment) obj;
                AppInfo appInfo = mountFragment.appInfo;
                RedirectPackageInfo applicationInfo = appInfo.packageInfo;
                String packageName = applicationInfo.packageName;
                MountTarget mountTarget = mountFragment.builder;
                String path = mountTarget.getSourcePackage();
                // Opens the package list using the app's package name, its title and the chosen
                // source package, under a fixed fragment tag.
                PackageListFragment.Factory.create(packageName, appInfo.packageInfo.userId, path).show(mountFragment.getParentFragmentManager(), "mount_info_source_package");
                break;
            case 3:
                // Type 3 flips a shared folder's checkbox by reporting the opposite of its current
                // enabled flag; the item itself is not changed here.
                MountDirsViewHolder mountDirsViewHolder = (MountDirsViewHolder) obj;
                MountDirsViewHolder.ItemListener itemListener = (MountDirsViewHolder.ItemListener) mountDirsViewHolder.getListener();
                MountDirsAdapter.Item sharedFolder = (MountDirsAdapter.Item) mountDirsViewHolder.data;
                itemListener.onItemCheckChanged(sharedFolder.template, !sharedFolder.enabled);
                break;
            case 4:
                // Type 4 dismisses with state loss allowed, so a click that arrives after the host
                // saved its state does not throw.
                BaseDialogFragment storageDialogFragment = (StorageDialogFragment) obj;
                storageDialogFragment.dismissAllowingStateLoss();
                break;
            case 6:
                // Type 6 reports the server file bound to this row to the holder's listener.
                ServerFileViewHolder serverFileViewHolder = (ServerFileViewHolder) obj;
                ServerFile serverFile = serverFileViewHolder.data;
                serverFileViewHolder.listener.onModified(serverFile);
                break;
            case 7:
                ((AppFilterFragment) obj).filterModeGroup.check(2131296743);
                break;
            case 9:
                // Type 9 asks the adapter's listener to refresh.
                BaseViewHolder4 holderAdapter = (HolderAdapter) obj;
                ((HolderAdapter.OnItemActionListener) holderAdapter.getListener()).onRefresh();
                break;
            case 11:
                BaseFileListFragment baseFileListFragment = (BaseFileListFragment) obj;
                ArrayList list = baseFileListFragment.selectedFiles;
                // Type 11 passes the selected files upward only when validateSelection accepts
                // them, and the parent fragment is preferred over the activity. If neither
                // implements the listener, the dialog still dismisses without notifying anyone. A
                // rejected selection leaves the dialog open.
                if (baseFileListFragment.validateSelection(list)) {
                    Fragment parentFragment = baseFileListFragment.getParentFragment();
                    if (parentFragment instanceof BaseFileListFragment.OnSelectionChangedListener) {
                        ((BaseFileListFragment.OnSelectionChangedListener) parentFragment).onSelectionChanged(list);
                    } else if (baseFileListFragment.getActivity() instanceof BaseFileListFragment.OnSelectionChangedListener) {
                        ((BaseFileListFragment.OnSelectionChangedListener) baseFileListFragment.getActivity()).onSelectionChanged(list);
                    }
                    baseFileListFragment.dismiss();
                    break;
                }
                break;
            case 12:
                AppListFragment appListFragment = (AppListFragment) obj;
                PackagesViewModel packagesViewModel = appListFragment.adapter;
                ArrayList itemsCopy = packagesViewModel.getSelectedApps();
                // getFlags acts as a minimum selection count, and 0 or less means there is no
                // minimum. With a minimum of 3 and 2 apps chosen, the else branch shows a short
                // toast whose plural text is picked by quantity 3 and formatted with 3, and the
                // dialog stays open.
                if (appListFragment.getFlags() <= 0 || itemsCopy.size() >= appListFragment.getFlags()) {
                    // The receiver gets its own copy, so later changes to itemsCopy do not reach
                    // it; the fragment's tag tells the receiver which request this result answers.
                    ArrayList arrayList = new ArrayList(itemsCopy);
                    Fragment parentFragment2 = appListFragment.getParentFragment();
                    if (parentFragment2 instanceof AppListFragment.Callback) {
                        ((AppListFragment.Callback) parentFragment2).onResult(appListFragment.getTag(), arrayList);
                    } else if (appListFragment.getActivity() instanceof AppListFragment.Callback) {
                        ((AppListFragment.Callback) appListFragment.getActivity()).onResult(appListFragment.getTag(), arrayList);
                    }
                    appListFragment.dismiss();
                    break;
                } else {
                    Toast.makeText(appListFragment.getContext(), appListFragment.getResources().getQuantityString(2131755024, appListFragment.getFlags(), Integer.valueOf(appListFragment.getFlags())), 0).show();
                    break;
                }
            case 13:
                ViewHolderInvoker viewHolderInvoker = (ViewHolderInvoker) obj;
                ((RedirectRuleList.RedirectRule) viewHolderInvoker.data).enabled ^= true;
                viewHolderInvoker.adapter.notifyItemChanged(viewHolderInvoker.getBindingAdapterPosition(), EmptyMarker.INSTANCE);
                break;
            case 14:
                InputDialogFragment inputDialogFragment = (InputDialogFragment) obj;
                String key = ServiceLocator.getAlipay().getToken();
                // Type 14 strips non-ASCII characters from the typed code; an empty result sends
                // nothing and leaves the dialog as it was.
                String stripNonAscii = ViewInsetsUtils.stripNonAscii(inputDialogFragment.inputField.getText());
                if (!TextUtils.isEmpty(stripNonAscii)) {
                    // The dialog is marked busy before the asynchronous request is queued.
                    inputDialogFragment.setBusy(true);
                    // The token is sent only when the dialog has pending input and a non-empty
                    // token exists; otherwise the three-argument request is used. UnlockCallback
                    // receives which form was chosen, along with the token and the code.
                    boolean useKey = inputDialogFragment.hasPendingInput && !TextUtils.isEmpty(key);
                    UnlockCallback unlockCallback = new UnlockCallback(inputDialogFragment, useKey, key, stripNonAscii);
                    if (useKey) {
                        LicenseApi unlockService = BillingManager.getApi();
                        String packageName1 = BillingManager.context.getPackageName();
                        unlockService.requestUnlock(packageName1, "unlock", key, stripNonAscii).enqueue(unlockCallback);
                        break;
                    } else {
                        LicenseApi unlockService2 = BillingManager.getApi();
                        String packageName2 = BillingManager.context.getPackageName();
                        unlockService2.requestUnlock(packageName2, "unlock", stripNonAscii).enqueue(unlockCallback);
                        break;
                    }
                }
                break;
            // Any other type treats target as a PlanPurchaseManager: its restore row asks before
            // restoring purchases.
            default:
                PlanPurchaseManager planPurchaseManager = (PlanPurchaseManager) obj;
                new ConfirmDialog().show(planPurchaseManager.fragment.getParentFragmentManager(), ConfirmDialog.class.getName());
                break;
        }
    }
}

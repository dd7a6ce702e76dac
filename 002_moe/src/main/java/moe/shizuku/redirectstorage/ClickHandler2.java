package moe.shizuku.redirectstorage;

import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * One listener class serves many click targets. clickType picks the branch and fixes what type
 * target must have, and a mismatch throws ClassCastException. Every type not listed falls into the
 * default branch.
 */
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
            case 0:
                ((Holder) obj).refresh();
                break;
            case 1:
                MountFragment mountFragment = (MountFragment) obj;
                int defaultMode = MountFragment.DEFAULT_MODE;
                int requestCode = PackageListFragment.REQUEST_CODE;
                AppInfo appInfo = mountFragment.appInfo;
                ApplicationInfoV2.ApplicationInfo applicationInfo = appInfo.packageInfo;
                String packageName = applicationInfo.packageName;
                MountTarget mountTarget = mountFragment.builder;
                String path = mountTarget.path;
                // Opens the package list using the app's package name, its title and the mount
                // path, under a fixed fragment tag.
                PackageListFragment.Factory.create(packageName, appInfo.packageInfo.title, path).u0(mountFragment.getParentFragmentManager(), "mount_info_source_package");
                break;
            case 2:
                MountItemAdapter.MountItemViewHolder mountItemViewHolder = (MountItemAdapter.MountItemViewHolder) obj;
                int flagNone = MountItemAdapter.MountItemViewHolder.FLAG_NONE;
                mountItemViewHolder.getListener().onSelect(mountItemViewHolder.data);
                break;
            case 3:
                MountDirsViewHolder mountDirsViewHolder = (MountDirsViewHolder) obj;
                ViewType viewType = MountDirsViewHolder.EMPTY;
                MountDirsViewHolder.ItemListener itemListener = (MountDirsViewHolder.ItemListener) mountDirsViewHolder.getListener();
                SharedFolderConfig.SharedFolder sharedFolder = (SharedFolderConfig.SharedFolder) mountDirsViewHolder.data;
                // Passes the opposite of the current state. The folder's own enabled flag is not
                // changed here.
                itemListener.onItemCheckChanged(sharedFolder.template, !sharedFolder.enabled);
                break;
            case 4:
                BaseDialogFragment storageDialogFragment = (StorageDialogFragment) obj;
                int defaultValue = StorageDialogFragment.DEFAULT_VALUE;
                storageDialogFragment.p0(true, false);
                break;
            case 5:
                BaseViewHolder4 actionHolder = (ActionHolder) obj;
                ViewType viewType2 = ActionHolder.CONTENT;
                ((ActionHolder.Listener) actionHolder.getListener()).notifyAction();
                break;
            case 6:
                ServerFileViewHolder serverFileViewHolder = (ServerFileViewHolder) obj;
                int serverFilePosition = ServerFileViewHolder.DEFAULT_POSITION;
                ServerFile serverFile = serverFileViewHolder.data;
                serverFileViewHolder.listener.onClick(serverFile);
                break;
            case 7:
                ((AppFilterFragment) obj).filterModeGroup.check(2131296743);
                break;
            case 8:
                Fragment confirmHolder = (ConfirmHolder) obj;
                int defaultState = ConfirmHolder.DEFAULT_STATE;
                new ConfirmDialog().u0(confirmHolder.getParentFragmentManager(), null);
                break;
            case 9:
                BaseViewHolder4 holderAdapter = (HolderAdapter) obj;
                ViewType viewType3 = HolderAdapter.VIEW_TYPE;
                ((HolderAdapter.OnItemActionListener) holderAdapter.getListener()).onRefresh();
                break;
            case 10:
                NumberChoiceFragment.NumberViewHolder numberViewHolder = (NumberChoiceFragment.NumberViewHolder) obj;
                int defaultPosition = NumberChoiceFragment.NumberViewHolder.DEFAULT_POSITION;
                int intValue = numberViewHolder.data.intValue();
                // Stores the chosen number, then notifies every row from 0 to count with the
                // chosen value as the payload.
                numberViewHolder.outer.selectedNumber = intValue;
                NumberChoiceFragment.NumberAdapter numberAdapter = (NumberChoiceFragment.NumberAdapter) numberViewHolder.adapter;
                int count = numberAdapter.getCount();
                Object payload = numberViewHolder.data;
                numberAdapter.observable.notifyItemRangeChanged(0, count, payload);
                break;
            case 11:
                BaseFileListFragment baseFileListFragment = (BaseFileListFragment) obj;
                ArrayList list = baseFileListFragment.selectedFiles;
                // Nothing happens unless the selection validates. The parent fragment takes
                // precedence over u() as the receiver, and if neither implements the listener the
                // list is delivered nowhere. p0(false, false) runs in both cases.
                if (baseFileListFragment.validateSelection(list)) {
                    Fragment parentFragment = baseFileListFragment.parentFragment;
                    if (parentFragment instanceof BaseFileListFragment.OnSelectionChangedListener) {
                        ((BaseFileListFragment.OnSelectionChangedListener) parentFragment).onSelectionChanged(list);
                    } else if (baseFileListFragment.getActivity() instanceof BaseFileListFragment.OnSelectionChangedListener) {
                        ((BaseFileListFragment.OnSelectionChangedListener) baseFileListFragment.getActivity()).onSelectionChanged(list);
                    }
                    baseFileListFragment.p0(false, false);
                    break;
                }
                break;
            case 12:
                AppListFragment appListFragment = (AppListFragment) obj;
                PackagesViewModel packagesViewModel = appListFragment.adapter;
                ArrayList itemsCopy = packagesViewModel.getItems();
                // getFlags() is a minimum item count, and 0 or less means no minimum. For example,
                // with 3 required and 2 chosen, a plural toast is shown and nothing is returned.
                if (appListFragment.getFlags() <= 0 || itemsCopy.size() >= appListFragment.getFlags()) {
                    // The receiver gets a copy, not the adapter's own list.
                    ArrayList arrayList = new ArrayList(itemsCopy);
                    Fragment parentFragment2 = appListFragment.parentFragment;
                    if (parentFragment2 instanceof AppListFragment.Callback) {
                        ((AppListFragment.Callback) parentFragment2).onResult(appListFragment.requestCode, arrayList);
                    } else if (appListFragment.getActivity() instanceof AppListFragment.Callback) {
                        ((AppListFragment.Callback) appListFragment.getActivity()).onResult(appListFragment.requestCode, arrayList);
                    }
                    appListFragment.p0(false, false);
                    break;
                } else {
                    Toast.makeText(appListFragment.getContext(), appListFragment.getResources().getQuantityString(2131755024, appListFragment.getFlags(), Integer.valueOf(appListFragment.getFlags())), 0).show();
                    break;
                }
            case 13:
                ViewHolderInvoker viewHolderInvoker = (ViewHolderInvoker) obj;
                ((RedirectRuleList.RedirectRule) viewHolderInvoker.data).enabled ^= true;
                viewHolderInvoker.adapter.notifyItemChanged(viewHolderInvoker.getItemPosition(), EmptyMarker.payload);
                break;
            case 14:
                InputDialogFragment inputDialogFragment = (InputDialogFragment) obj;
                int noFlag = InputDialogFragment.NO_FLAG;
                String key = Prefs2.sessionToken.getKey();
                String stripNonAscii = ViewInsetsUtils.stripNonAscii(inputDialogFragment.inputField.getText());
                // Input is empty after stripNonAscii, so the click does nothing.
                if (!TextUtils.isEmpty(stripNonAscii)) {
                    inputDialogFragment.setBusy(true);
                    // The stored key is sent only when input is pending and the key is non-empty.
                    // Otherwise the request carries only the input. The callback is told which
                    // path was taken.
                    boolean useKey = inputDialogFragment.hasPendingInput && !TextUtils.isEmpty(key);
                    UnlockCallback unlockCallback = new UnlockCallback(inputDialogFragment, useKey, key, stripNonAscii);
                    if (useKey) {
                        UnlockService unlockService = Prefs2.service;
                        String packageName1 = Prefs2.context.getPackageName();
                        inputDialogFragment.x0();
                        unlockService.post(packageName1, "unlock", key, stripNonAscii).subscribe(unlockCallback);
                        break;
                    } else {
                        UnlockService unlockService2 = Prefs2.service;
                        String packageName2 = Prefs2.context.getPackageName();
                        inputDialogFragment.x0();
                        unlockService2.send(packageName2, "unlock", stripNonAscii).subscribe(unlockCallback);
                        break;
                    }
                }
                break;
            default:
                PlanFragment.PlanPurchaseManager planPurchaseManager = (PlanFragment.PlanPurchaseManager) obj;
                // Unlike type 8, this dialog is shown with the class name as its tag.
                new ConfirmDialog().u0(planPurchaseManager.fragment.v(), ConfirmDialog.class.getName());
                break;
        }
    }
}

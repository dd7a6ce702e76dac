/*
 * Single dialog click listener that branches on an action code given at construction. The type of
 * target depends on the code, and a mismatch fails with ClassCastException. The codes confirm a
 * mount or share dialog to the parent fragment, report an item, pick a format filter, broadcast
 * the monitor filter settings, reset file monitoring through the service, forward to another
 * listener, or dismiss a path editor. Any other code closes the app.
 */
package moe.shizuku.redirectstorage;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.ViewModelKt;
import androidx.fragment.app.Fragment;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogClickListener2(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0: {
                MountFragment mountFragment = (MountFragment) this.target;
                int defaultMode = MountFragment.DEFAULT_MODE;
                // oldData goes to the parent only if the parent implements MountListener, and the
                // dialog is dismissed either way.
                Fragment parent = mountFragment.getParentFragment();
                if (parent instanceof MountFragment.MountListener) {
                    ((MountFragment.MountListener) parent).onMountCreated(mountFragment.oldData);
                }
                mountFragment.dismiss();
                return;
            }
            case 1: {
                // The target must be a ReportDialogs.Item; its value goes straight to
                // ErrorReporter.
                ReportTarget reportTarget = (ReportDialogs.Item) this.target;
                ErrorReporter.report(reportTarget.value);
                return;
            }
            case 2: {
                ShareFragment shareFragment = (ShareFragment) this.target;
                int requestCode = ShareFragment.REQUEST_CODE;
                // Unlike case 0, this case does not dismiss the dialog itself.
                Fragment parent = shareFragment.getParentFragment();
                if (parent instanceof ShareFragment.Listener) {
                    ((ShareFragment.Listener) parent).onShareReady(shareFragment.data);
                }
                return;
            }
            case 3: {
                FormatFilterDialog formatFilterDialog = (FormatFilterDialog) this.target;
                List<String> list = FormatFilterDialog.IMAGE_FORMATS;
                // i is the index of the clicked item. 0 and 1 open the include and exclude
                // dialogs, 2 applies the image format pattern directly, and other indexes do
                // nothing.
                // The list dialog closes on the click, so the next dialog goes to its parent's
                // manager, where ShareFragment is its parent fragment.
                if (i == 0) {
                    new FormatFilterDialog.IncludeFormatsDialog().show(formatFilterDialog.getParentFragmentManager());
                } else if (i == 1) {
                    new FormatFilterDialog.ExcludeFormatsDialog().show(formatFilterDialog.getParentFragmentManager());
                } else if (i == 2) {
                    // The image-format shortcut takes effect only when the parent is a
                    // ShareFragment; with any other parent the click does nothing.
                    Fragment parent = formatFilterDialog.getParentFragment();
                    if (parent instanceof ShareFragment) {
                        ((ShareFragment) parent).applyPattern(FormatFilterDialog.IncludeFormatsDialog.buildIncludePattern(FormatFilterDialog.IMAGE_FORMATS));
                    }
                }
                return;
            }
            case 4: {
                PackageFilterFragment packageFilterFragment = (PackageFilterFragment) this.target;
                // The package list is copied into a new ArrayList for the extra. The mode is sent
                // as 0 when the package checkbox is off. The keyword is sent as null when the path
                // checkbox is off or the text is empty, so a checked box with "" still sends null.
                String obj = packageFilterFragment.pathKeywordInput.getText().toString();
                packageFilterFragment.getBroadcastManager().sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.FILE_MONITOR_MODE_CHANGED").putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_LIST", new ArrayList(packageFilterFragment.packageFilterList)).putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_MODE", packageFilterFragment.packageFilterCheck.isChecked() ? packageFilterFragment.packageFilterMode : 0).putExtra("moe.shizuku.redirectstorage.extra.FILTER_KEYWORD", (packageFilterFragment.pathFilterCheck.isChecked() && !TextUtils.isEmpty(obj)) ? obj : null).putExtra("moe.shizuku.redirectstorage.extra.FILTER_PRIVATE_FOLDERS", packageFilterFragment.excludePrivateFiles));
                return;
            }
            case 5: {
                MonitorFragment monitorFragment = (MonitorFragment) this.target;
                int defaultIndex = MonitorFragment.DEFAULT_INDEX;
                FileMonitorViewModel viewModel = monitorFragment.getViewModel();
                // z records success, so the toast appears only if the service call and the
                // coroutine launch both return without throwing.
                boolean z = true;
                try {
                    // requireInstance throws DeadObjectException without declaring it
                    if (false) {
                        throw (DeadObjectException) null;
                    }
                    ServiceClient client = ServiceClient.requireInstance();
                    try {
                        // The service call runs first, so the reset coroutine is launched only
                        // after applyPackages returns.
                        client.service.applyPackages(null, null);
                    } catch (RemoteException e) {
                        ServiceClient.rethrowRemote(e);
                        throw null;
                    }
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new FileMonitorResetContinuation(viewModel, null));
                } catch (DeadObjectException e) {
                    e.printStackTrace();
                    z = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.report(e);
                    z = false;
                }
                if (z) {
                    Toast.makeText(monitorFragment.requireContext(), 2131821567, 0).show();
                }
                return;
            }
            // Passes the click on to the wrapped listener with the same dialog and index.
            case 6:
                ((DialogInterface.OnClickListener) this.target).onClick(dialogInterface, i);
                return;
            case 7: {
                PathEditFragment dialogFragment = (PathEditFragment) this.target;
                int mode = PathEditFragment.MODE_DEFAULT;
                // This case only dismisses the path editor.
                dialogFragment.dismiss();
                return;
            }
            // Any other code treats the target as an Activity, finishes every activity in its task
            // affinity, then ends the process with System.exit(0).
            default:
                ((Activity) this.target).finishAffinity();
                System.exit(0);
                return;
        }
    }
}

/*
 * One click listener for several screens: actionId picks a branch in onClick, and target is cast
 * to the object type that branch expects. A mismatched pair fails with ClassCastException. The
 * branches open a target-package picker, show a notice, build an HTML explanation dialog,
 * broadcast a filter choice, forward an action, select all rows, report a breadcrumb click, or
 * show an HTML message with clickable links.
 */
package moe.shizuku.redirectstorage;

import androidx.fragment.app.FragmentActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ClickHandler implements View.OnClickListener {
    public final int actionId;
    public final Object target;

    @Override
    public final void onClick(View view) {
        int action = actionId;
        PackagesViewModel viewModel = null;
        AppInfo noApp = null;
        Object o = target;
        switch (action) {
            case 0:
                MountFragment fragment = (MountFragment) this.target;
                String packageName = (fragment.appInfo == null ? null : fragment.appInfo).packageInfo.packageName;
                String targetPackage = (fragment.builder == null ? null : fragment.builder).getTargetPackage();
                AppInfo appInfo = fragment.appInfo;
                if (appInfo != null) {
                    noApp = appInfo;
                }
                // The dialog receives the app's package name, its user id and the builder's
                // current target package. It is shown under the tag mount_info_target_package.
                PackageListFragment dialog = PackageListFragment.Factory.create(packageName, noApp.packageInfo.userId, targetPackage);
                dialog.show(fragment.getParentFragmentManager(), "mount_info_target_package");
                return;
            case 1:
                Session fragment2 = (Session) this.target;
                fragment2.showMustRead();
                return;
            case 2:
                HostActivity host = (HostActivity) this.target;
                AppInfo info = (AppInfo) host.data;
                ApplicationInfo applicationInfo = info.packageInfo.packageInfo.applicationInfo;
                // -1 stands for an unknown target SDK. It appears in the message and fails every
                // >= 30 test below.
                int targetSdkVersion = applicationInfo != null ? applicationInfo.targetSdkVersion : -1;
                int sdk = Build.VERSION.SDK_INT;

                String title;
                // The subtitle is chosen with pinned ahead of hidden, and default when neither
                // applies.
                if (info.isPinned()) {
                    title = host.getContext().getString(R.string.intro_invisible_subtitle_pinned);
                } else if (((AppInfo) host.data).isHidden()) {
                    title = host.getContext().getString(R.string.intro_invisible_subtitle_hidden);
                } else {
                    title = host.getContext().getString(R.string.intro_invisible_subtitle_default);
                }
                StringBuilder builder = new StringBuilder();
                builder.append(host.getContext().getString(R.string.intro_invisible_message_1, targetSdkVersion));
                builder.append("<br>");
                builder.append(title);
                builder.append("<p>");

                // Example: target SDK 29 on device SDK 31 for a pinned app gives the pinned
                // subtitle, the pinned paragraph (target < 30) and no hints. The hints need both
                // values to be at least 30.
                if (((AppInfo) host.data).isHidden()) {
                    if (targetSdkVersion >= 30 && sdk >= 30) {
                        builder.append(host.getContext().getString(R.string.intro_invisible_message_visibility_handled));
                    } else {
                        builder.append(host.getContext().getString(R.string.intro_invisible_message_visibility_none));
                    }
                    builder.append("<p>");
                }
                if (((AppInfo) host.data).isPinned() && (targetSdkVersion < 30 || sdk < 29)) {
                    builder.append(host.getContext().getString(R.string.intro_invisible_message_pinned));
                    builder.append("<p>");
                }
                if (targetSdkVersion >= 30 && sdk >= 30) {
                    builder.append(host.getContext().getString(R.string.intro_invisible_message_hints));
                }

                DialogBuilder dialog2 = new DialogBuilder(host.getContext());
                Spanned fromHtml = HtmlUtils.fromHtml(builder.toString(), 0x200, null, null);
                dialog2.setMessage(fromHtml);
                dialog2.setPositiveButton(android.R.string.ok, null);
                dialog2.show();
                return;
            case 4:
                AppFilterFragment fragment3 = (AppFilterFragment) this.target;
                String ACTION_SAVE = AppFilterFragment.ACTION_SAVE;
                ArrayList<String> packages = new ArrayList<>();
                // selected is indexed in step with allApps, so entry i marks whether allApps[i]
                // was checked.
                for (int i = 0; i < fragment3.allApps.size(); i++) {
                    boolean selected = fragment3.selected[i];
                    if (selected) {
                        packages.add(fragment3.allApps.get(i).packageName);
                    }
                }
                Context context = fragment3.getContext();
                int mode = fragment3.filterMode;
                LocalBroadcastManager sender = LocalBroadcastManager.getInstance(context);
                Intent extra = new Intent(AppFilterFragment.ACTION_SAVE).putExtra(AppFilterFragment.EXTRA_FILTER_MODE, mode);
                // The mode and the package list travel only inside this app through
                // LocalBroadcastManager; the fragment closes right after sending.
                sender.sendBroadcast(extra.putStringArrayListExtra(AppFilterFragment.EXTRA_FILTER_LIST, new ArrayList<String>(packages)));
                fragment3.dismiss();
                return;
            case 5:
                AppInfoViewHolder holder2 = (AppInfoViewHolder) this.target;
                ViewState.Callback callback2 = (ViewState.Callback) holder2.getListener();
                // Without a listener the click is ignored.
                if (callback2 != null) {
                    callback2.onAction();
                    return;
                }
                return;
            case 8:
                PackagesViewModel holderModel = ((AppListFragment) o).adapter;
                if (holderModel != null) {
                    viewModel = holderModel;
                }
                // Select-all runs only when there are at least two items; a single item is left
                // alone.
                if (viewModel.getItemCount() > 1) {
                    Iterable iterable = viewModel.items;
                    ArrayList destination = new ArrayList();
                    for (Object next : iterable) {
                        SelectableAppInfo info2 = (SelectableAppInfo) next;
                        if (info2.selectable) {
                            destination.add(next);
                        }
                    }
                    List list = destination;
                    for (Object next2 : list) {
                        SelectableAppInfo info3 = (SelectableAppInfo) next2;
                        // Only selectable entries get selected = true; the others keep their
                        // state.
                        info3.selected = true;
                    }
                    int size = viewModel.getItemCount();
                    Object obj = EmptyMarker.INSTANCE;
                    // Every row is refreshed, with EmptyMarker.INSTANCE passed as the payload.
                    viewModel.notifyItemRangeChanged(0, size, obj);
                    return;
                }
                return;
            case 9:
                BreadcrumbsAdapter.ItemClickListener listener2 = (BreadcrumbsAdapter.ItemClickListener) this.target;
                BreadcrumbsAdapter adapter = listener2.adapter;
                BreadcrumbsCallback breadcrumbsCallback = adapter.callback;
                if (breadcrumbsCallback != null) {
                    // The adapter position is halved to get the breadcrumb index, so position 4
                    // reports index 2.
                    int i2 = listener2.getBindingAdapterPosition() / 2;
                    breadcrumbsCallback.onItemClick(adapter.view, i2);
                    return;
                }
                return;
            // Any actionId not listed lands here and treats target as a PlanPurchaseManager.
            default:
                PlanPurchaseManager manager = (PlanPurchaseManager) this.target;
                FragmentActivity activity = manager.fragment.getActivity();
                // Nothing is shown once the fragment is detached from its activity.
                if (activity != null) {
                    DialogBuilder builder2 = new DialogBuilder(activity);
                    String string = manager.getViewModel().getString(6);
                    Spanned fromHtml2 = HtmlUtils.fromHtml(string, 0x200, null, null);
                    builder2.setMessage(fromHtml2);
                    builder2.setPositiveButton(android.R.string.ok, null);
                    ((TextView) builder2.show().findViewById(android.R.id.message))
                            .setMovementMethod(LinkMovementMethod.getInstance());
                    return;
                }
                return;
        }
    }

    public ClickHandler(int action, Object target) {
        this.actionId = action;
        this.target = target;
    }
}

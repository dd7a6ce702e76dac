/*
 * Shows a status row for the storage-redirect module, comparing the installed module version
 * against the entries of a cached remote config. onAttach and onDetach register and remove this
 * holder as an observer of ServiceClient.configList; each value delivered to accept is stored in
 * item and the row is redrawn through onRecycle. Tapping the row opens SettingsActivity with the
 * work-mode action.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import moe.shizuku.redirectstorage.component.settings.SettingsActivity;

public final class WorkModeViewHolder extends BaseViewHolder<ListItem> implements View.OnClickListener, ValueObserver {

    public static final ViewHolderFactory2 VISIBLE_STATE = new ViewHolderFactory2(8);
    public final ListItemHolder2 binding5;

    public WorkModeViewHolder(ListItemHolder2 binding5) {
        super(binding5.root);
        this.binding5 = binding5;
        // The button is only an indicator; making it non-clickable and non-focusable lets taps
        // fall through to the row listener.
        binding5.button.setClickable(false);
        binding5.button.setFocusable(false);

        binding5.summary.setText(R.string.check_workability);
        Drawable from = getContext().getDrawable(R.drawable.ic_warning);
        binding5.icon.setImageDrawable(from);

        binding5.root.setOnClickListener(this);

        ((ViewGroup) binding5.summary.getParent())
                .setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.padding), 0, getContext().getResources().getDimensionPixelSize(R.dimen.padding));
    }

    @Override
    public final void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent();
        intent.setClass(context, SettingsActivity.class);
        intent.setAction("moe.shizuku.redirectstorage.settings.WORK_MODE");
        context.startActivity(intent);
    }

    public ModuleStatus item;

    @Override
    public final void onAttach() {
        // This observer must be removed in onDetach, otherwise the holder keeps receiving values
        // after leaving the list.
        ServiceClient.configList.observeForever(this);
    }

    @Override
    public final void accept(Object item) {
        this.item = (ModuleStatus) item;
        onRecycle();
    }

    @Override
    public final void onDetach() {
        ServiceClient.configList.removeObserver(this);
    }

    @Override
    public final void onRecycle() {
        // A null item gives -1, so installed is false and the not-installed branch is taken.
        int moduleVersion = item != null ? item.getVersionCode() : -1;
        boolean installed = moduleVersion > 0;
        int oldVersion = item != null ? item.getVersionCode() : -1;
        String oldVersionStr = null;
        boolean showText;
        // A missing or NONE list item hides the title and disables the row instead of showing a
        // version verdict.
        if (data != null && data != ListItem.NONE) {
            RemoteConfig info = LatestVersionInfoProvider.INSTANCE.getVersionCache().getValue();
            int db = ((ListItem) data).serverVersion;
            int current = 0;
            // first module entry whose minimum server version is met
            if (info.modules != null) {
                for (RemoteConfig.ModuleInfo x : info.modules) {
                    // Example: serverVersion 70 with entries {min 80, code 100} then {min 60, code
                    // 90} skips the first and sets current to 90; if no entry matches, current
                    // stays 0.
                    if (db >= x.minServerVersion) {
                        current = x.versionCode;
                        oldVersionStr = x.versionName;
                        break;
                    }
                }
            }
            if (!installed) {
                showText = true;
                binding5.button.setImageDrawable(getContext().getDrawable(R.drawable.ic_download));
                Spanned spanned = HtmlUtils.fromHtml(getContext().getString(R.string.module_not_installed_2));
                binding5.title.setText(spanned);
            } else if (oldVersion < 63) {
                showText = true;
                binding5.button.setImageDrawable(getContext().getDrawable(R.drawable.ic_play_market));
                binding5.title.setText(getContext().getString(R.string.module_up_to_date_1_incompatible_2,
                        getContext().getString(R.string.module_name),
                        AndroidVersionKt.describeVersion(getContext(), item), oldVersionStr));
            } else if (oldVersion >= current) {
                showText = false;
                binding5.title.setText(getContext().getString(R.string.module_up_to_date_1,
                        getContext().getString(R.string.module_name),
                        AndroidVersionKt.describeVersion(getContext(), item)));
            } else {
                showText = true;
                binding5.button.setImageDrawable(getContext().getDrawable(R.drawable.ic_download));
                binding5.title.setText(getContext().getString(R.string.module_up_to_date_3,
                        getContext().getString(R.string.module_name),
                        AndroidVersionKt.describeVersion(getContext(), item), oldVersionStr));
            }
            binding5.title.setVisibility(View.VISIBLE);
            itemView.setEnabled(true);
        } else {
            binding5.title.setVisibility(View.GONE);
            itemView.setEnabled(false);
            showText = false;
        }
        binding5.button.setBackground(null);
        // showText actually controls the button, which is shown for install, incompatible and
        // update cases and hidden when up to date or without data.
        binding5.button.setVisibility(showText ? View.VISIBLE : View.GONE);
    }
}

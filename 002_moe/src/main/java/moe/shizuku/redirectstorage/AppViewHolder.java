/*
 * Shows one installed app as a list row: onRecycle binds title, icon, status text and state
 * styling from the AppInfo in data, and onBind applies partial-change payloads by key. The two
 * coroutine Jobs (icon load and status text) are kept in fields so onUnbind can cancel them and
 * the update methods can restart the status text once its Job has finished. updateTypeface,
 * updateSwitchState and updateWarningText each read packageInfo.enabled and isVerified, so a
 * payload re-runs only the ones whose inputs changed. Clicking the row opens AppDetailActivity for
 * the app's package and user.
 */
package moe.shizuku.redirectstorage;

import kotlinx.coroutines.Job;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import moe.shizuku.redirectstorage.component.detail.AppDetailActivity;

public final class AppViewHolder extends BaseViewHolder<AppInfo> implements View.OnClickListener {

    public static final ViewHolderFactory2 VISIBLE_STATE = new ViewHolderFactory2(0);

    static {
        // Saturation 0 turns the matrix into a grayscale conversion; the filter is shared by every
        // holder to dim icons of verified apps.
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(saturationMatrix);
    }

    public final ItemViews binding4;

    public static final Typeface boldTypeface = Typeface.create("sans-serif-medium",
            Typeface.NORMAL);
    public Job loadTask;
    public Job secondaryLoadTask;

    public AppViewHolder(ItemViews binding4) {
        super(binding4.root);
        this.binding4 = binding4;
        // The action button gets the shared static listener, so its clicks do not reach the row
        // listener that opens the detail screen.
        binding4.actionButton.setOnClickListener(disabledClickListener);
        binding4.root.setOnClickListener(this);
    }

    @Override
    public final void onRecycle() {
        // Apps from another user keep the same title, so the user id is formatted into the text to
        // tell the rows apart.
        if (UserIds.userId != ((AppInfo) data).packageInfo.userId) {
            ((ItemViews) binding4).dateView.setText(getContext().getString(
                    R.string.app_view_holder_items_id,
                    ((AppInfo) data).title, ((AppInfo) data).packageInfo.userId));
        } else {
            ((ItemViews) binding4).dateView.setText(((AppInfo) data).title);
        }
        // Don't forget to cancel
        if (((AppInfo) data).getApplicationInfo() != null) {
            // The returned Job is kept so onUnbind can cancel the icon load if the holder is
            // reused before it completes.
            loadTask = BitmapLoader.loadIconInto(getContext(),
                    ((AppInfo) data).getApplicationInfo(),
                    ((AppInfo) data).packageInfo.userId,
                    ((ItemViews) binding4).iconView);
        } else {
            ((ItemViews) binding4).iconView.setImageResource(2131689472);
        }
        // The status text load is stored separately; updateTypeface and updateSwitchState only
        // restart it when this Job exists and is no longer active.
        secondaryLoadTask = ((AppInfo) data).bindStatusText(getContext(), ((ItemViews) binding4).subtitleView);
        // Order matters little here, but all three must run on a full bind because a recycled
        // holder still carries the previous app's styling and visibility.
        updateTypeface(getContext());
        updateSwitchState(getContext());
        updateWarningText(getContext());
        ((ItemViews) binding4).titleView.setVisibility(((AppInfo) data).isLocked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onBind(List payloads) {
        // Each payload is a map of changed field names to new values; anything that is not a Map
        // is skipped.
        for (Object o : payloads) {
            if (!(o instanceof Map)) {
                Objects.toString(o);
                continue;
            }
            Map<Object, Object> map = (Map<Object, Object>) o;
            for (Map.Entry<Object, Object> entry : map.entrySet()) {
                Object k = entry.getKey();
                Object v = entry.getValue();
                Objects.toString(k);
                // A key like isRedirectEnabled refreshes only the typeface and the warning text,
                // not the whole row.
                if (Objects.equals(k, "isRedirectEnabled")) {
                    updateTypeface(getContext());
                    updateWarningText(getContext());
                } else if (Objects.equals(k, "isVerified")) {
                    // A change to isVerified touches the enabled state, button and icon tint, and
                    // can also toggle the warning.
                    updateSwitchState(getContext());
                    updateWarningText(getContext());
                } else if (Objects.equals(k, "mountDirsConfig")) {
                    ((AppInfo) data).packageInfo.mountDirsConfig = (MountDirsConfig) v;
                } else if (Objects.equals(k, "redirectTarget")) {
                    ((AppInfo) data).packageInfo.redirectTarget = (String) v;
                } else if (Objects.equals(k, "isInDenyList")) {
                    ((ItemViews) binding4).titleView.setVisibility(((AppInfo) data).isLocked() ? View.VISIBLE : View.GONE);
                }
            }

        }
    }

    @Override
    public final void onUnbind() {
        // Only still-running Jobs are cancelled; a finished or never-started Job is left as is.
        if (loadTask != null && loadTask.isActive()) {
            loadTask.cancel(null);
        }
        if (secondaryLoadTask != null && secondaryLoadTask.isActive()) {
            secondaryLoadTask.cancel(null);
        }
    }

    public static final ColorMatrixColorFilter grayFilter;
    public static final OptionClickListener disabledClickListener = new OptionClickListener(0);

    public final void updateSwitchState(Context context) {
        // With online rules not approved the method returns before touching any view, so enabled
        // state, button and icon tint stay as they were.
        if (!AppPrefs.isOnlineRulesApproved()) {
            return;
        }
        ((ItemViews) binding4).dateView.setEnabled(!((AppInfo) data).isVerified(true));

        ((ItemViews) binding4).subtitleView.setEnabled(((AppInfo) data).packageInfo.enabled || !((AppInfo) data).isVerified(true));
        ((ItemViews) binding4).actionButton.setVisibility(((AppInfo) data).isVerified(true) ? View.VISIBLE : View.GONE);
        // The status text is reloaded only when redirect is off and a previous load already
        // finished; a null Job means no load was started and none is begun here.
        if (!((AppInfo) data).packageInfo.enabled && secondaryLoadTask != null && !secondaryLoadTask.isActive()) {
            secondaryLoadTask = ((AppInfo) data).bindStatusText(context, ((ItemViews) binding4).subtitleView);
        }
        // Verified apps get a grayscale icon at half opacity; the else branch resets both because
        // the ImageView may be recycled from a verified row.
        if (((AppInfo) data).isVerified(true)) {
            ((ItemViews) binding4).iconView.setColorFilter(grayFilter);
            ((ItemViews) binding4).iconView.setAlpha(0.5f);
        } else {
            ((ItemViews) binding4).iconView.setColorFilter(null);
            ((ItemViews) binding4).iconView.setAlpha(1f);
        }

    }

    public final void updateWarningText(Context context) {
        // The warning needs isVerified(false) to be true while isVerified(true) is
        // false. Redirect must also be off and online rules approved.
        if (!((AppInfo) data).packageInfo.enabled
                && AppPrefs.isOnlineRulesApproved()
                && !((AppInfo) data).isVerified(true)
                && ((AppInfo) data).isVerified(false)) {
            ((ItemViews) binding4).sizeView.setText(context.getString(R.string.not_work_because_known_uid_conflict));
            ((ItemViews) binding4).sizeView.setVisibility(View.VISIBLE);
        } else {
            ((ItemViews) binding4).sizeView.setVisibility(View.GONE);
        }
    }

    public final void updateTypeface(Context context) {
        // This method also restarts the finished status text load, since the subtitle's wording
        // can depend on whether redirect is enabled.
        if (secondaryLoadTask != null && !secondaryLoadTask.isActive()) {
            secondaryLoadTask = ((AppInfo) data).bindStatusText(context, ((ItemViews) binding4).subtitleView);
        }
        // Enabled apps use the medium typeface and an activated subtitle; otherwise all three text
        // views fall back to plain sans-serif.
        if (((AppInfo) data).packageInfo.enabled) {
            ((ItemViews) binding4).subtitleView.setActivated(true);
            ((ItemViews) binding4).subtitleView.setTypeface(boldTypeface);
            ((ItemViews) binding4).dateView.setTypeface(boldTypeface);
            ((ItemViews) binding4).sizeView.setTypeface(boldTypeface);
        } else {
            ((ItemViews) binding4).subtitleView.setActivated(false);
            ((ItemViews) binding4).subtitleView.setTypeface(Typeface.SANS_SERIF);
            ((ItemViews) binding4).dateView.setTypeface(Typeface.SANS_SERIF);
            ((ItemViews) binding4).sizeView.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    public final void onClick(View v) {
        Context context = itemView.getContext();
        // Package name and user id together identify the app, so the detail screen opens for the
        // same user's copy.
        context.startActivity(new Intent(context, AppDetailActivity.class)
                .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", ((AppInfo) data).packageInfo.packageName)
                .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", ((AppInfo) data).packageInfo.userId));
    }
}

/*
 * Shows one file monitor record (package, user, path, function name, flags, timestamp) as a list
 * row, with a context menu on it. The constructor wires click and context-menu listeners to the
 * root layout. onRecycle fills every view from `data`, looks up app info and labels through static
 * caches shared by all holders, and keeps the icon load's Job so onUnbind can cancel it. Menu
 * clicks go through onMenuItemClick to onMenuAction, which opens app details, copies the path or
 * sends a local broadcast, and refuses to act once `data` is null.
 */
package moe.shizuku.redirectstorage;

import kotlinx.coroutines.Job;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.text.StringsKt;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import moe.shizuku.redirectstorage.component.detail.AppDetailActivity;
import moe.shizuku.redirectstorage.model.FileMonitorRecord;

public final class FileMonitorViewHolder extends BaseViewHolder<FileMonitorRecord>
        implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

    public static final ViewType CREATOR = new ViewType(7);

    /**
     * Shared by every holder and keyed by package name only, so the user of the first record bound
     * for a package decides which app info is kept. A failed lookup returns null, which
     * computeIfAbsent does not store, so the lookup runs again on the next bind.
     */
    public static final HashMap<String, ApplicationInfo> appInfoCache = new HashMap<>();
    /**
     * Also holds the labels built for "shared-" names, keyed by the full prefixed name.
     */
    public static final HashMap<String, CharSequence> appLabelCache = new HashMap<>();

    public static final List<String> publicDirectories = Arrays.asList(new String[]{
            "Android/data",
            "Android/media",
            "Android/obb",
            "Audiobooks",
            Environment.DIRECTORY_ALARMS,
            Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_DOCUMENTS,
            Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_NOTIFICATIONS,
            Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_PODCASTS,
            Environment.DIRECTORY_RINGTONES});
    public static final List<String> mediaProviderPackages = Arrays.asList(
            "com.android.providers.media",
            "com.google.android.providers.media.module",
            "com.android.providers.media.module");

    /**
     * Used only for the download-manager and media-provider marks, so those stand out from the
     * normal-weight marks.
     */
    public static final Typeface mediumTypeface =
            Typeface.create("sans-serif-medium", Typeface.NORMAL);

    /**
     * Built from the class's simple name, so renaming the class changes this string and any
     * receiver registered for the old string stops matching.
     */
    public static final String submitInvalidAction =
            "moe.shizuku.redirectstorage." + FileMonitorViewHolder.class.getSimpleName() +
                    ".action.REQUEST_SUBMIT_INVALID";

    public final ItemViewHolder5 binding;
    public final MenuInflater menuInflater;

    /**
     * Icon load started by the last bind. It is set only when app info was found, and onUnbind
     * cancels it if it is still active.
     */
    public Job pendingAction;
    /**
     * Submit-invalid item of the most recently created context menu. It stays null until a menu
     * has been created, and each bind hides it again.
     */
    public MenuItem hiddenMenuItem;

    public FileMonitorViewHolder(ItemViewHolder5 binding) {
        super(binding.rootLayout);

        this.binding = binding;

        ApplicationHelper.asApplication(binding.rootLayout.getContext()).getComponent().initialize();

        menuInflater = new MenuInflater(binding.rootLayout.getContext());

        binding.rootLayout.setOnCreateContextMenuListener(this);

        binding.rootLayout.setOnClickListener(new IndexedClickListener(6, this));
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The header is built from HTML so the path shows in small text.
        var header = HtmlUtils.fromHtml(String.format("<small>%s<small>", data.path));
        menu.setHeaderTitle(header);
        menuInflater.inflate(R.menu.context_file_monitor, menu);
        menu.findItem(R.id.app_info).setOnMenuItemClickListener(this);
        menu.findItem(R.id.copy_path).setOnMenuItemClickListener(this);
        // The submit-invalid item is registered for clicks but starts hidden. This class only ever
        // sets it invisible.
        hiddenMenuItem = menu.findItem(R.id.submit_invalid);
        hiddenMenuItem.setOnMenuItemClickListener(this);
        hiddenMenuItem.setVisible(false);
    }

    @Override
    public final void onUnbind() {
        // Stops an icon load that is still running for the previous record. A finished or absent
        // job is left alone.
        if (pendingAction != null && pendingAction.isActive()) {
            pendingAction.cancel(null);
        }
    }

    public final boolean onMenuAction(int id) {
        // A menu click can arrive after the holder's data has been released. Returning false tells
        // the menu system the click was not handled.
        if (data == null) {
            Log.e("StorageRedirectClient", "The context data has been recycled. Ignored user operation.");
            return false;
        }
        switch (id) {
            case R.id.app_info: {
                // Explicit intent to this app's detail screen, carrying the record's package and
                // user. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                // activity.
                var intent = new Intent("android.intent.action.SHOW_APP_INFO")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setComponent(new ComponentName("moe.shizuku.redirectstorage",
                                AppDetailActivity.class.getName()))
                        .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", data.packageName)
                        .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", data.user);
                getContext().startActivity(intent);
                return true;
            }
            case R.id.copy_path: {
                AbiUtils.copyToClipboard(getContext(), data.path);
                Toast.makeText(getContext(), getContext().getString(R.string.toast_notice_file_monitor_copied,
                        data.path), Toast.LENGTH_SHORT).show();
                return true;
            }
            case R.id.submit_invalid: {
                // Sent only in-process through LocalBroadcastManager, so a receiver must register
                // for submitInvalidAction with that manager to see the package and path.
                var intent = new Intent(submitInvalidAction)
                        .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", data.packageName)
                        .putExtra("moe.shizuku.redirectstorage.extra.PATH", data.path);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                return true;
            }
        }

        // Ids outside the three handled items fall through to false.
        return false;
    }

    @Override
    public final void onRecycle() {
        // Unlike onMenuAction, this method does not check `data` for null, so it must only run
        // while a record is bound.
        var record = data;
        var context = itemView.getContext();
        var packageManager = context.getPackageManager();

        // Any throwable, including a missing service instance, becomes null. That sends the row to
        // the fallback label and default icon.
        var appInfo = appInfoCache.computeIfAbsent(record.packageName,
                packageName -> {
                    try {
                        var service = ServiceClient.requireInstance();
                        return service.getApplicationInfo(packageName, 0, record.user);
                    } catch (Throwable e) {
                        return null;
                    }
                });

        CharSequence label;

        if (appInfo != null) {
            label = appLabelCache.computeIfAbsent(record.packageName,
                    packageName -> appInfo.loadLabel(packageManager));
            pendingAction = BitmapLoader.loadIconInto(context, appInfo, record.user, binding.icon);
        } else {
            // Worked example: with no app info, "shared-foo" is stripped to "foo". If
            // PackageLabels has a label for "foo", that label fills the shared_package_name
            // template; otherwise the full "shared-foo" does. Names without the prefix show raw.
            label = record.packageName.startsWith("shared-")
                    ? appLabelCache.computeIfAbsent(record.packageName, packageName -> {
                var packageName2 = record.packageName.substring("shared-".length());
                var appLabel = PackageLabels.getLabel(packageName2);
                return context.getString(R.string.shared_package_name,
                        appLabel == null ? record.packageName : appLabel);
            })
                    : record.packageName;
            // Replaces any icon left in the reused row by an earlier record.
            binding.icon.setImageDrawable(context.getDrawable(R.drawable.default_icon));
        }

        // When the record's user differs from UserIds.userId, the label is shown with the user id
        // appended through action_with_user.
        if (UserIds.userId != record.user)
            binding.actionText.setText(context.getString(R.string.action_with_user, label.toString()
                    , record.user));
        else
            binding.actionText.setText(label.toString());

        // Maps call names to localized verbs. Names not listed keep their raw text through the
        // fallback below, and a null func stays null.
        String func = null;

        if (record.func != null) {
            switch (record.func) {
                case "mkdir", "mkdirat" -> func = context.getString(R.string.function_mkdir);
                case "rename", "renameat" -> func = context.getString(R.string.function_rename);
                // Bit 0x4 of flags picks "create" over "open". For example, flags 0x5 shows
                // create, while flags 0x1 shows open.
                case "open", "openat", "open64", "openat64" ->
                        func = (record.flags & 0x00000004) != 0 ? context.getString(R.string.function_common_create) : context.getString(R.string.function_common_open);
                case "creat", "creat64" -> func = context.getString(R.string.function_creat);
                case "download_insert", "media_insert" ->
                        func = context.getString(R.string.function_create);
                case "media_update" ->
                        func = context.getString(R.string.function_modify);
            }
        }

        if (func == null) {
            func = record.func;
        }

        // The source name follows the func prefix: "media_" gives the media store name,
        // "download_" gives the download store name, and anything else, including null, gives the
        // VFS name. For example, "download_insert" is shown as create plus the download store
        // name.
        binding.subtitleText.setText(context.getString(R.string.function_with_other, func,
                record.func != null && record.func.startsWith("media_") ?
                        context.getString(R.string.name_media_store) : record.func == null || !record.func.startsWith("download_") ?
                        context.getString(R.string.name_vfs) : context.getString(R.string.name_download_store)));

        // Flag bits are checked in a fixed order: 0x20, 0x01, 0x02, 0x08, then 0x40. Only the
        // first set bit chooses the mark, so flags 0x21 shows the app-files mark, not the copied
        // mark. In every branch the path goes into timeText.
        if ((record.flags & 0b100000) != 0) {
            binding.timeText.setText(record.path);
            binding.detailText.setText(context.getString(R.string.mark_text_app_files));
            binding.detailText.setTextColor(ViewUtils.resolveColor(android.R.attr.textColorSecondary, binding.detailText.getContext().getTheme()));
            binding.detailText.setTypeface(Typeface.DEFAULT);
            binding.detailText.setVisibility(View.VISIBLE);
        } else if ((record.flags & 0b000001) != 0) {
            binding.timeText.setText(record.path);
            binding.detailText.setText(context.getString(R.string.mark_text_file_copied));
            binding.detailText.setTextColor(ViewUtils.resolveColor(android.R.attr.textColorSecondary, binding.detailText.getContext().getTheme()));
            binding.detailText.setTypeface(Typeface.DEFAULT);
            binding.detailText.setVisibility(View.VISIBLE);
        } else if ((record.flags & 0b000010) != 0) {
            binding.timeText.setText(record.path);
            binding.detailText.setText(context.getString(R.string.mark_text_file_provided));
            binding.detailText.setTextColor(ViewUtils.resolveColor(R.attr.colorAlert, binding.detailText.getContext().getTheme()));
            binding.detailText.setTextColor(ViewUtils.resolveColor(android.R.attr.textColorSecondary, binding.detailText.getContext().getTheme()));
            binding.detailText.setTypeface(Typeface.DEFAULT);
            binding.detailText.setVisibility(View.VISIBLE);
        } else if ((record.flags & 0b001000) != 0) {
            binding.timeText.setText(record.path);
            binding.detailText.setText(context.getString(R.string.mark_text_download_manager));
            binding.detailText.setTextColor(ViewUtils.resolveColor(R.attr.colorAlert, binding.detailText.getContext().getTheme()));
            // The download-manager mark uses the alert colour and the medium typeface.
            binding.detailText.setTypeface(mediumTypeface);
            binding.detailText.setVisibility(View.VISIBLE);
        } else if ((record.flags & 0b1000000) != 0) {
            // 路径可能由两行组成
            try {
                // Example: "a\nb" splits into two lines that fill the text_media_provider_path
                // template. A single line, three lines, or any exception falls back to the raw
                // path.
                List<?> lines = StringsKt.split(record.path, new char[]{'\n'}, false, 0);

                if (lines.size() == 2) {
                    binding.timeText.setText(context.getString(R.string.text_media_provider_path,
                            lines.get(0), lines.get(1)));
                } else {
                    binding.timeText.setText(record.path);
                }
            } catch (Throwable tr) {
                binding.timeText.setText(record.path);
            }

            binding.detailText.setText(context.getString(R.string.mark_text_media_provider));
            binding.detailText.setTextColor(
                    ViewUtils.resolveColor(R.attr.colorAccent, binding.detailText.getContext().getTheme()));
            binding.detailText.setTypeface(mediumTypeface);
            binding.detailText.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in every branch because the row is reused, so a mark left from an
            // earlier record must be cleared.
            binding.timeText.setText(record.path);
            binding.detailText.setVisibility(View.GONE);
        }

        // Sets the calendar to local midnight at the start of today, which is the cut-off for also
        // showing the date.
        var instance = Calendar.getInstance();
        // 时
        instance.set(Calendar.HOUR_OF_DAY, 0);
        // 分
        instance.set(Calendar.MINUTE, 0);
        //秒
        instance.set(Calendar.SECOND, 0);
        // 毫秒
        instance.set(Calendar.MILLISECOND, 0);

        // The timestamp is in seconds, and multiplying by 1000L gives milliseconds as a long.
        // Anything before today's midnight shows date and time; today's or later times show the
        // time only.
        if ((record.timestamp * 1000L) < instance.getTimeInMillis()) {
            //如果是今天之前的时间，同时显示日期
            int flag = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
            binding.statusText.setText(DateUtils.formatDateTime(context, record.timestamp * 1000L, flag));
        } else {
            binding.statusText.setText(DateUtils.formatDateTime(context, record.timestamp * 1000L,
                    DateUtils.FORMAT_SHOW_TIME));
        }

        // Reset on every bind so a reused row never keeps a visible footer or a visible
        // submit-invalid item.
        binding.footerText.setVisibility(View.GONE);
        if (hiddenMenuItem != null) {
            hiddenMenuItem.setVisible(false);
        }

        // The title shows only when bit 0x10 is set and func is neither a "media_" nor a
        // "download_" call. A null func counts as neither.
        var showTitle = (record.func == null || !record.func.startsWith("media_")
                && !record.func.startsWith("download_"))
                && (record.flags & 0b010000) != 0;
        binding.titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Routes every context-menu click to onMenuAction by item id.
        return onMenuAction(item.getItemId());
    }
}

/*
 * Binds and handles one menu row, with the item id deciding both what it shows and what a click
 * does. The views are found once in the constructor and reused on every bind. onRecycle fills in
 * title, summary and icon for ids 101 to 105, 107 and 109. onClick opens the matching screen,
 * shows a link, or requests notification access. The whole row is the click target: the trailing
 * button is made non-clickable and non-focusable so that taps and focus reach the row's own
 * listener instead.
 */
package moe.shizuku.redirectstorage;

import androidx.core.app.ActivityCompat;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import moe.shizuku.redirectstorage.component.ComponentActivity;
import moe.shizuku.redirectstorage.component.backup.BackupAndRestoreActivity;
import moe.shizuku.redirectstorage.component.filemonitor.FileMonitorActivity;
import moe.shizuku.redirectstorage.component.settings.SettingsActivity;

public class MenuItemHolder extends BaseViewHolder<ListItem> implements View.OnClickListener {

    /**
     * Shared row spec for this holder type.
     */
    public static final ItemSpec SPEC = new ItemSpec(6);

    /**
     * Title, summary and icon views are looked up once and reused for every item bound to this
     * holder.
     */
    public final TextView titleView;
    public final TextView summaryView;
    public final ImageView iconView;

    public MenuItemHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(android.R.id.icon);
        titleView = itemView.findViewById(android.R.id.title);
        summaryView = itemView.findViewById(android.R.id.summary);
        // The button stays visible but gives up clicks and focus, so a tap anywhere on the row
        // reaches onClick.
        View button = (ImageButton) itemView.findViewById(android.R.id.button1);
        button.setClickable(false);
        button.setFocusable(false);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onRecycle() {
        View itemView = this.itemView;
        Context context = itemView.getContext();
        ListItem item = data;
        int id = (int) getItemId();
        ImageView iconView = this.iconView;
        TextView titleView = this.titleView;
        TextView summaryView = this.summaryView;

        // Every handled id sets the row enabled and either hides the summary or sets and shows it.
        // This matters because the same views are reused for other ids. Ids outside the handled
        // set leave the views untouched.
        switch (id) {
            case 101: {
                titleView.setText(R.string.settings);
                summaryView.setVisibility(View.GONE);
                iconView.setImageDrawable(context.getDrawable(R.drawable.ic_settings_24dp));
                itemView.setEnabled(true);
                break;
            }
            case 102: {
                titleView.setText(R.string.help);
                summaryView.setVisibility(View.GONE);
                iconView.setImageDrawable(context.getDrawable(R.drawable.ic_help_24dp));
                itemView.setEnabled(true);
                break;
            }
            case 103: {
                // The plain file_monitor title needs all four conditions: a ServiceClient instance
                // exists, isSupported is true, the version code is positive, and the device runs
                // API R or later. Otherwise the file_monitor_only_allow_server title is used, and
                // the row stays enabled.
                if (ServiceClient.getInstance() != null && ServiceClient.isSupported() && ServiceClient.emptyConfig.getVersionCode() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    titleView.setText(R.string.file_monitor);
                } else {
                    titleView.setText(R.string.file_monitor_only_allow_server);
                }
                summaryView.setVisibility(View.GONE);
                iconView.setImageDrawable(context.getDrawable(R.drawable.ic_file_monitor_24dp));
                itemView.setEnabled(true);
                break;
            }
            case 104: {
                titleView.setText(R.string.title_components);
                summaryView.setText(R.string.tip_components);
                summaryView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(context.getDrawable(R.drawable.ic_package_black_24dp));
                itemView.setEnabled(true);
                break;
            }
            case 105: {
                titleView.setText(R.string.title_backup_and_restore);
                summaryView.setVisibility(View.GONE);
                iconView.setImageDrawable(context.getDrawable(R.drawable.ic_backup_24dp));
                itemView.setEnabled(true);
                break;
            }
            case 107: {
                titleView.setText(R.string.menu_report_page);
                summaryView.setVisibility(View.GONE);
                iconView.setImageDrawable(context.getDrawable(R.drawable.ic_feedback));
                itemView.setEnabled(true);
                break;
            }
            case 109: {
                titleView.setText(R.string.app_notification);
                summaryView.setText(R.string.app_notification_summary);
                summaryView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(context.getDrawable(R.drawable.ic_notifications_24dp));
                itemView.setEnabled(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent();

        // One Intent is filled per id and started at the end. Id 107, and id 109 on API 33 or
        // later, return early and never reach startActivity.
        switch ((int) getItemId()) {
            case 101: {
                intent.setClass(context, SettingsActivity.class);
                break;
            }
            case 102: {
                intent.setClass(context, HelpActivity.class);
                break;
            }
            case 103: {
                // The monitor activity opens regardless of which title onRecycle chose for this
                // row.
                intent.setClass(context, FileMonitorActivity.class);
                break;
            }
            case 104: {
                intent.setClass(context, ComponentActivity.class);
                // The extra carries ComponentFragment's class name under this fixed key.
                intent.putExtra("yNpBYBVhU0PrxSII", ComponentFragment.class.getName());
                break;
            }
            case 105: {
                intent.setClass(context, BackupAndRestoreActivity.class);
                break;
            }
            case 107: {
                // The how_to_report_problems entry comes from ConfigStore. A null entry shows a
                // long failed_to_request toast instead of opening a link.
                HelpEntity entity = ConfigStore.get(context, "how_to_report_problems");
                if (entity != null) {
                    entity.openLink(context);
                } else {
                    Toast.makeText(context, R.string.failed_to_request, Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 109: {
                // The cast requires the row's context to be an Activity; any other context throws
                // ClassCastException here.
                Activity activity = (Activity) context;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 or later, POST_NOTIFICATIONS is requested with request code 283923
                    // and no activity is started.
                    ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.POST_NOTIFICATIONS }, 283923);
                    return;
                }
                // Below API 33, the system app-details settings page for package
                // moe.shizuku.redirectstorage is opened instead.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:moe.shizuku.redirectstorage"));
                break;
            }
            default:
                break;
        }

        context.startActivity(intent);
    }
}

/*
 * Runs as a foreground service that handles intents from the storage redirect server. It shows a
 * notification when a file is added to an app's downloads. For newly installed packages it posts a
 * PackageAddedEvent and may show a notification offering to enable them, and on package removal it
 * posts a PackageRemovedEvent and withdraws that notification. The three package and download
 * actions first pass checkCompatibility on the sender's minimum compatible version. Notification
 * ids come from Objects.hash over the package name and user id (plus file name and type for
 * downloads), which lets the removal branch find the package-added notification to cancel.
 */
package moe.shizuku.redirectstorage.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.RedirectPackageInfo;
import moe.shizuku.redirectstorage.UserIds;
import moe.shizuku.redirectstorage.ViewUtils;
import moe.shizuku.redirectstorage.FileUtils2;
import moe.shizuku.redirectstorage.ApiCompat;
import moe.shizuku.redirectstorage.ServiceClient;
import moe.shizuku.redirectstorage.PackageRemovedEvent;
import moe.shizuku.redirectstorage.PackageAddedEvent;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.DrawableKt;
import moe.shizuku.redirectstorage.SystemPropsUtil;
import moe.shizuku.redirectstorage.PackageEventListener;
import moe.shizuku.redirectstorage.BaseWorkService;
import moe.shizuku.redirectstorage.NotificationHelper;
import moe.shizuku.redirectstorage.EventBus;

public class WorkService extends BaseWorkService {

    public static final int ID;

    static {
        ID = 0;
    }

    /**
     * Rejects an intent whose sender gave no minimum compatible version (the -1 default) or a
     * minimum above 267, the highest this service accepts. For example, 260 passes, while 268 or a
     * missing extra is logged and refused.
     */
    public static boolean checkCompatibility(Intent intent, String method) {
        int clientVersion = intent.getIntExtra("moe.shizuku.redirectstorage.extra.MIN_COMPATIBLE_VERSION", -1);
        if (clientVersion == -1 || clientVersion > 267) {
            Log.w("StorageRedirect", String.format(Locale.ENGLISH, "%s: server compatible version %d dose not match client %s", method, clientVersion, 267));
            return false;
        }
        return true;
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * From Android O on, the minimum-importance channel must exist before the foreground
     * notification posted to it can be shown. Bubbles are switched off for it on Q and later.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel("work_service", getString(R.string.notification_channel_work_service), NotificationManager.IMPORTANCE_MIN);
                channel.setShowBadge(false);
                if (SystemPropsUtil.isQOrLater()) {
                    ApiCompat.disableBubbles(channel);
                }
                notificationManager.createNotificationChannel(channel);
            }
        }

        // The ongoing monitoring notification keeps the service in the foreground; onDestroy
        // removes it.
        NotificationCompat.Builder builder = NotificationHelper.create(R.string.monitoring, this, "work_service");
        builder.setOngoing(true);
        ViewUtils.startForeground(this, 6, builder.build());
    }

    /**
     * Dispatches on the intent action. A null intent or an action matching no branch does nothing.
     */
    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        // Needs the PACKAGE_INFO extra with its applicationInfo and the PATH extra. Each missing
        // piece is logged and the request is dropped before anything is shown.
        if ("moe.shizuku.redirectstorage.action.ADD_TO_DOWNLOADS".equals(action)) {
            if (!checkCompatibility(intent, "handleAddToDownloads"))
                return;

            PackageInfo packageInfo = intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.PACKAGE_INFO");
            if (packageInfo == null) {
                Log.w("StorageRedirect", "handleAddToDownloads: packageInfo is null");
                return;
            }

            if (packageInfo.applicationInfo == null) {
                Log.w("StorageRedirect", "handleAddToDownloads: applicationInfo is null");
                return;
            }

            String filePath = intent.getStringExtra("moe.shizuku.redirectstorage.extra.PATH");
            if (filePath == null) {
                Log.w("StorageRedirect", "handleAddToDownloads: filePath is null");
                return;
            }
            File file = new File(filePath);

            String packageName = packageInfo.packageName;
            int uid = packageInfo.applicationInfo.uid;
            // Android gives each user a block of 100000 uids, so integer division yields the user
            // id; uid 1010123 gives user 10.
            int userId = uid / 100000;
            // Falls back to the package name when the app label can't be loaded.
            CharSequence label = packageName;
            try {
                label = packageInfo.applicationInfo.loadLabel(getPackageManager());
            } catch (Throwable tr) {
                Log.w("StorageRedirect", "loadLabel " + packageName + " " + userId);
            }

            // When the app's user differs from UserIds.userId, the label gets that user id
            // appended so apps from different users can be told apart.
            if (UserIds.userId != userId) {
                label = getString(R.string.with_user_id_format, label, userId);
            }

            String name = file.getName();
            // The MIME type comes from the text after the file name's last dot. A name without a
            // dot, or an extension MimeTypeMap doesn't know, gives application/octet-stream.
            int lastDot = name.lastIndexOf('.');
            String ext = lastDot != -1 ? name.substring(lastDot + 1) : null;
            String type = ext != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) : null;
            if (type == null) type = "application/octet-stream";

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                Log.w("StorageRedirect", "Can't get NotificationManager");
                return;
            }

            // High importance lets the notice pop up, while the null sound and no badge keep it
            // quiet. Creating an existing channel again does not reset settings the user changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "download";
                NotificationChannel channel = new NotificationChannel(id, getString(R.string.notification_channel_add_to_downloads), NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                channel.setBypassDnd(true);
                if (SystemPropsUtil.isQOrLater()) {
                    ApiCompat.disableBubbles(channel);
                }
                notificationManager.createNotificationChannel(channel);
            }

            int colorSecondary = NotificationHelper.getThemeColor(this);

            // Including the file name and type means different files from one app get separate
            // notifications, while adding the same file again replaces the earlier one. The id is
            // also the PendingIntent request code, so FLAG_UPDATE_CURRENT refreshes only that
            // file's intent.
            int id = Objects.hash(packageName, userId, file.getName(), type);

            // Before Android P, the label shown as content info is tinted with the theme colour by
            // a span over its whole length.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            {
                SpannableString spannableLabel = new SpannableString(label);
                spannableLabel.setSpan(new ForegroundColorSpan(colorSecondary), 0, spannableLabel.length(), 0);
                label = spannableLabel;
            }

            // Opens the file through the "sdcard" root for the app's user, with the MIME type
            // resolved above.
            Intent openIntent = FileUtils2.createOpenIntent("sdcard", userId, file.getAbsolutePath(),
                    null, type, getString(R.string.open_external_type_base));
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id,
                    openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download");
            builder.setContentTitle(getString(R.string.notification_app_file_added_format, file.getName()));
            builder.setContentText(getString(R.string.notification_app_file_added_summary));
            builder.setColor(colorSecondary);
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            builder.setWhen(System.currentTimeMillis());
            builder.setShowWhen(true);
            builder.setContentInfo(label);
            builder.setContentIntent(pendingIntent);
            // The notification stays after it is tapped, unlike the package-added one.
            builder.setAutoCancel(false);
            // Before O there are no channels, so high priority, an empty sound and an empty
            // vibration pattern are set on each notification instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setSound(Uri.EMPTY);
                builder.setVibrate(new long[0]);
            }
            notificationManager.notify("add_to_downloads", id, builder.build());
        } else if ("moe.shizuku.redirectstorage.action.PACKAGE_ADDED".equals(action)) {
            if (!checkCompatibility(intent, "handlePackageAdded"))
                return;

            PackageInfo packageInfo = intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.PACKAGE_INFO");
            if (packageInfo == null) {
                Log.w("StorageRedirect", "handleAddToDownloads: packageInfo is null");
                return;
            }

            if (packageInfo.applicationInfo == null) {
                Log.w("StorageRedirect", "handleAddToDownloads: applicationInfo is null");
                return;
            }

            String packageName = packageInfo.packageName;
            int uid = packageInfo.applicationInfo.uid;
            int userId = uid / 100000;

            ServiceClient serviceClient = ServiceClient.getInstance();
            if (serviceClient == null) {
                Log.w("StorageRedirect", "handleAddToDownloads: can't access service");
                return;
            }

            RedirectPackageInfo packageRedirectInfo;
            try {
                packageRedirectInfo = serviceClient.getRedirectInfo(packageName, 12, userId);
            } catch (Throwable tr) {
                Log.w("StorageRedirect", String.format(Locale.ENGLISH, "handleAddToDownloads: getRedirectPackageInfo"), tr);
                return;
            }
            // A null result, like a failed call, ends handling before any event is posted.
            if (packageRedirectInfo == null) {
                Log.w("StorageRedirect", String.format(Locale.ENGLISH, "handleAddToDownloads: can't get info for %d:%s", userId, packageName));
                return;
            }
            PackageAddedEvent event = new PackageAddedEvent(packageRedirectInfo);
            EventBus.post(PackageEventListener.class, new Object[0], event);

            if (packageRedirectInfo.enabled)
                Log.v("StorageRedirect", String.format(Locale.ENGLISH, "%d:%s is already enabled, don't show notification", userId, packageName));

            boolean showNotification = intent.getBooleanExtra("moe.shizuku.redirectstorage.extra.ENABLE_NOTIFICATION", true);
            if (!showNotification || packageRedirectInfo.enabled) return;


            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                Log.w("StorageRedirect", "Can't get NotificationManager");
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "package_added";
                NotificationChannel channel = new NotificationChannel(id, getString(R.string.notification_channel_package_added), NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                channel.setBypassDnd(true);
                if (SystemPropsUtil.isQOrLater()) {
                    ApiCompat.disableBubbles(channel);
                }
                notificationManager.createNotificationChannel(channel);
            }

            // The label falls back to the package name if loading fails, and gets the user id
            // appended for other users, as in the downloads branch.
            String packageLabel = null;
            try {
                packageLabel = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            } catch (Throwable tr) {
                Log.w("StorageRedirect", "loadLabel " + packageName + " " + userId);
            }

            if (packageLabel == null) packageLabel = packageName;

            if (UserIds.userId != userId) {
                packageLabel = getString(R.string.with_user_id_format, packageLabel, userId);
            }

            // Icon loading and bitmap conversion are each guarded, so a failure only leaves the
            // notification without a large icon.
            Drawable packageIconDrawable = null;
            try {
                packageIconDrawable = packageInfo.applicationInfo.loadIcon(getPackageManager());
            } catch (Throwable tr) {
                Log.w("StorageRedirect", "loadIcon " + packageName + " " + userId);
            }

            Bitmap packageIconBitmap = null;
            try {
                // A drawable with no intrinsic size reports -1, so toBitmap throws, and the catch
                // leaves the bitmap null.
                packageIconBitmap = packageIconDrawable != null ? DrawableKt.toBitmap(packageIconDrawable, packageIconDrawable.getIntrinsicWidth(), packageIconDrawable.getIntrinsicHeight(), null) : null;
            } catch (Exception e) {
                Log.w("StorageRedirectClient", "Cannot get icon bitmap: " + packageName, e);
            }

            int colorSecondary = NotificationHelper.getThemeColor(this);

            // Same hash inputs as the removal branch uses to cancel, so uninstalling the package
            // withdraws this notification.
            int id = Objects.hash(packageName, userId);
            // Opens this app's own app-info screen for the package and user, each time in a new
            // document task.
            Intent appIntent = new Intent(Intent.ACTION_SHOW_APP_INFO)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setPackage("moe.shizuku.redirectstorage")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    .putExtra(Intent.EXTRA_PACKAGE_NAME, packageName)
                    .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", userId);
            // FLAG_ONE_SHOT lets the pending intent fire once, and setAutoCancel(true) dismisses
            // the notice on tap.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id,
                    appIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            String text = getString(R.string.notification_app_enable_summary);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "package_added");
            builder.setContentTitle(getString(R.string.notification_app_enable_title, packageLabel));
            builder.setContentText(text);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(text);
            builder.setStyle(style);
            builder.setColor(colorSecondary);
            // Before O_MR1 the large icon is scaled down here to the compat maximum, keeping the
            // aspect ratio and rounding up. For example, a 192x96 bitmap with a 64x64 limit gets
            // scale min(64/192, 64/96) = 1/3 and becomes 64x32. Math.max(1, …) avoids dividing by
            // a zero size.
            if (packageIconBitmap != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                Resources res = builder.mContext.getResources();
                int w = res.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_width);
                int h = res.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_height);
                if (packageIconBitmap.getWidth() > w || packageIconBitmap.getHeight() > h) {
                    double scale = Math.min((double) w / Math.max(1, packageIconBitmap.getWidth()),
                            (double) h / Math.max(1, packageIconBitmap.getHeight()));
                    packageIconBitmap = Bitmap.createScaledBitmap(packageIconBitmap,
                            (int) Math.ceil(packageIconBitmap.getWidth() * scale),
                            (int) Math.ceil(packageIconBitmap.getHeight() * scale), true);
                }
            }
            builder.setLargeIcon(packageIconBitmap);
            builder.setSmallIcon(R.drawable.ic_operation_logo_sdcard_24dp);
            builder.setWhen(System.currentTimeMillis());
            builder.setShowWhen(true);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setSound(Uri.EMPTY);
                builder.setVibrate(new long[0]);
            }
            notificationManager.notify("package_added", id, builder.build());
        } else if ("moe.shizuku.redirectstorage.action.PACKAGE_REMOVED".equals(action)) {
            if (!checkCompatibility(intent, "handlePackageRemoved"))
                return;

            String packageName = intent.getStringExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME");
            if (packageName == null) {
                Log.w("StorageRedirect", "handlePackageRemoved: packageName is null");
                return;
            }

            int userId = intent.getIntExtra("moe.shizuku.redirectstorage.extra.USER_ID", -1);
            if (userId == -1) {
                Log.w("StorageRedirect", "handlePackageRemoved: userId is null");
                return;
            }

            PackageRemovedEvent event = new PackageRemovedEvent(userId, packageName);
            EventBus.post(PackageEventListener.class, new Object[0], event);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                Log.w("StorageRedirect", "handlePackageRemoved: can't get NotificationManager");
                return;
            }

            // Recomputes the package-added notification id from the same package name and user id
            // to withdraw it.
            notificationManager.cancel("package_added", Objects.hash(packageName, userId));
        } else if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
                Intent.ACTION_VIEW.equals(action)) {
            // Only data URIs with the storage-redirect-client scheme go further; any other VIEW or
            // NDEF intent is ignored.
            if (intent.getData() == null || !"storage-redirect-client".equals(intent.getData().getScheme()))
                return;

            Objects.requireNonNull(intent.getData());
        } else if ("moe.shizuku.redirectstorage.action.APPLY_APP_CONFIG".equals(action)) {

        }
    }

    /**
     * Leaves the foreground state and removes the monitoring notification posted in onCreate.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }
}

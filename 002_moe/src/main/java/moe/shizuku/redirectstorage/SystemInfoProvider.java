package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The device and app facts that go into a support report.
 */
public final class SystemInfoProvider {

    public final Context context;

    public SystemInfoProvider(Context context) {
        this.context = context;
    }

    public StringBuilder buildInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("App: ").append(pi.versionName).append(" (").append(pi.getLongVersionCode()).append(")\n");
        } catch (PackageManager.NameNotFoundException e) {
            sb.append("App: unknown\n");
        }
        sb.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("ABI: ").append(AbiUtils.getPrimaryAbi(context)).append('\n');
        ServiceClient client = ServiceClient.getInstance();
        sb.append("Service: ").append(client != null ? client.getVersionString() : "not running").append('\n');
        return sb;
    }
}

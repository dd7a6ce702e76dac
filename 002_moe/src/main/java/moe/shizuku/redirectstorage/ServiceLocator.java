package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import rikka.internal.billingclient.app.GoogleBillingHelperImpl;

/**
 * The ways a licence can be held: a Play purchase, a redeem code, an Alipay unlock.
 */
public final class ServiceLocator {

    public static final Lazy<GoogleBillingHelperImpl> billing = LazyKt.lazy(GoogleBillingHelperImpl::new);

    public static final Lazy<Tracker> redeem = LazyKt.lazy(Tracker::new);

    private static final UnlockTask alipay = new UnlockTask();

    public static UnlockTask getAlipay() {
        return alipay;
    }

    /** Whether Google Play's store app is installed and enabled. */
    public static boolean isAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.android.vending", 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

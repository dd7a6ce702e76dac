package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the purchase screen. showPlans and source travel as extras: whether to offer the plans, and
 * which screen asked (2 the home licence row, 6 a dialog).
 */
public final class Launcher {

    public static final Launcher INSTANCE = new Launcher();

    public void launch(Context context, boolean showPlans, int source) {
        Intent intent = new Intent(context, MyPurchaseActivity.class)
                .putExtra("moe.shizuku.redirectstorage.extra.SHOW_PLANS", showPlans)
                .putExtra("moe.shizuku.redirectstorage.extra.SOURCE", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

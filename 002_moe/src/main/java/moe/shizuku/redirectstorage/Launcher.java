package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the purchase screen, which offers the plans while there is no purchase. The callers' flag
 * and source travel as extras (source: the screen that asked, 2 the home licence row, 6 a dialog);
 * the screen reads neither.
 */
public final class Launcher {

    public static final Launcher INSTANCE = new Launcher();

    public void launch(Context context, boolean flag, int source) {
        Intent intent = new Intent(context, MyPurchaseActivity.class)
                .putExtra("moe.shizuku.redirectstorage.extra.FLAG", flag)
                .putExtra("moe.shizuku.redirectstorage.extra.SOURCE", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

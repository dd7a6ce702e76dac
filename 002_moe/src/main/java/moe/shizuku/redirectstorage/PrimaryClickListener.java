package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * First buttons of the error cards; kind picks the card: 0 licence (Google Play page), 1 service
 * exit (report the problem), 2 service not running (start it).
 */
public final class PrimaryClickListener implements View.OnClickListener {
    public final int kind;

    public PrimaryClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch (kind) {
            case 0:
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                break;
            case 1:
                ConfigStore.open(context, "how_to_report_problems");
                break;
            default:
                context.startActivity(new Intent(context, StarterActivity.class));
                break;
        }
    }
}

package moe.shizuku.redirectstorage;

import android.content.Context;
import android.view.View;

/** "Send report" on the error cards of an unusable system: how to report the problem. */
public final class PrimaryActionListener implements View.OnClickListener {
    public final int kind;

    public PrimaryActionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        ConfigStore.open(context, "how_to_report_problems");
    }
}

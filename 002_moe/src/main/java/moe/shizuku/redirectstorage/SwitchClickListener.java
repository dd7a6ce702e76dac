package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Click listener of the "my purchase" screen; kind 13, the Alipay renew button, opens the Alipay
 * app, where an Alipay plan is renewed.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final ContextWrapper model;

    public SwitchClickListener(int kind, ContextWrapper model) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
        if (intent != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "com.eg.android.AlipayGphone", Toast.LENGTH_SHORT).show();
        }
    }
}

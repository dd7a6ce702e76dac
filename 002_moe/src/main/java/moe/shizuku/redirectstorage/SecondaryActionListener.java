package moe.shizuku.redirectstorage;

import android.content.Context;
import android.view.View;

/** "Contact" on the error cards of an unusable system: how to reach the developer. */
public final class SecondaryActionListener implements View.OnClickListener {
    public final int kind;

    public SecondaryActionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        ConfigStore.open(context, "contact");
    }
}

package moe.shizuku.redirectstorage;

import android.content.Intent;

import androidx.activity.ComponentActivity;

public final class IntentInfoSupplier extends LambdaBase implements Supplier {

    public final ComponentActivity activity;

    public IntentInfoSupplier(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    /**
     * The intent is read on each call, not at construction. The result is "type:action", and a
     * null part prints as "null".
     */
    @Override
    public final Object get() {
        Intent intent = activity.getIntent();
        String action = ViewUtils.getAction(intent);
        String type = ViewUtils.getType(intent);
        return type + ":" + action;
    }
}

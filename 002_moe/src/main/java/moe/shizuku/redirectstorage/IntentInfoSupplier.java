/*
 * Supplies a "type:action" string built from the activity's current intent, which is read again on
 * each get call.
 */
package moe.shizuku.redirectstorage;

import java.util.function.Supplier;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;

import androidx.activity.ComponentActivity;

public final class IntentInfoSupplier extends Lambda implements Supplier {

    public final ComponentActivity activity;

    public IntentInfoSupplier(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object get() {
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // String concatenation turns a null type or action into "null". For example, type
        // text/plain with action android.intent.action.SEND gives
        // "text/plain:android.intent.action.SEND".
        return type + ":" + action;
    }
}

package moe.shizuku.redirectstorage;

import androidx.activity.ComponentActivity;

/**
 * Hands back the same ComponentActivity it was built with from parseFrom.
 */
public final class ActivityHolder extends Vinci implements ExistingParameter {
    public final ComponentActivity activity;

    public ActivityHolder(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final Object parseFrom() {
        return this.activity;
    }
}

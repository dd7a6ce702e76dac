/*
 * Adapts a ComponentActivity to a Kotlin zero-argument function. Every invoke returns the activity
 * given at construction.
 */
package moe.shizuku.redirectstorage;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityHolder extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public ActivityHolder(ComponentActivity componentActivity) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        return this.activity;
    }
}

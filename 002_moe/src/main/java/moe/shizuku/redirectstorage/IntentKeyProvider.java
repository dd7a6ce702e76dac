/*
 * Zero-argument function that builds the key "primary:secondary" from the intent reached through
 * the fragment's e0(); a null secondary part yields "primary:null" through string concatenation.
 */
package moe.shizuku.redirectstorage;

import android.content.Intent;

public final class IntentKeyProvider extends ArityLambda implements Func0 {
    public final androidx.fragment.app.k fragment;

    @Override
    public final Object invoke() {
        Intent intent = fragment.e0().getIntent();
        String secondaryKey = ViewUtils.getSecondaryKey(intent);
        return ViewUtils.getPrimaryKey(intent) + ":" + secondaryKey;
    }

    public IntentKeyProvider(androidx.fragment.app.k fragment) {
        super(0);
        this.fragment = fragment;
    }
}

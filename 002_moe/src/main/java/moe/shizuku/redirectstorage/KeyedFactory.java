package moe.shizuku.redirectstorage;

import androidx.preference.Preference;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;

/**
 * Observers and broadcast callbacks of several screens; kind picks the branch and what target is.
 */
public final class KeyedFactory implements Observer<Object>, TwoArgConsumer<Context, Intent>, Preference.OnPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public KeyedFactory(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            default:
                // a value change passed on to a handler
                ((ResultHandler) target).handle(value);
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // a module switch whose value the module store keeps
        return true;
    }

    @Override
    public void accept(Context context, Intent intent) {
        switch (kind) {
            default: {
                // the service's state or the app list changed: the home screen loads again
                HomeFragment fragment = (HomeFragment) target;
                fragment.getModel().loadData(fragment.getUserId());
                break;
            }
        }
    }
}

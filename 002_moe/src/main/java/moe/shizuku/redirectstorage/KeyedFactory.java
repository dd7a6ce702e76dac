package moe.shizuku.redirectstorage;

import androidx.preference.Preference;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;

/**
 * Observers and broadcast callbacks of several screens; kind picks the branch and what target is.
 */
public final class KeyedFactory implements Observer<Object>, TwoArgConsumer<Context, Intent>, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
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
                // a value change passed on to a handler, or to a function (Session's load state)
                if (target instanceof kotlin.jvm.functions.Function1) {
                    ((kotlin.jvm.functions.Function1) target).invoke(value);
                    break;
                }
                ((ResultHandler) target).handle(value);
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 12) {
            // "fix interaction between apps" is the service's feature 3
            try {
                ((ModuleSettingsFragment) target).moduleInfo.service.setRedirectEnabled((Boolean) newValue);
            } catch (Throwable t) {
                ErrorReporter.report(t);
                return false;
            }
        }
        // a module switch whose value the module store keeps
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // the stored GitHub token is forgotten, and the GitHub section hidden with it
        RepoSettingsFragment fragment = (RepoSettingsFragment) target;
        AppPrefs.getPreferences().edit().remove("github_token").apply();
        fragment.clearTokenPref.setVisible(false);
        fragment.githubCategory.setVisible(false);
        return true;
    }

    @Override
    public void accept(Context context, Intent intent) {
        switch (kind) {
            case 4:
            case 6:
                // the server started, or the list was asked to reload
                ((RedirectFragment) target).refreshList();
                break;
            default: {
                // the service's state or the app list changed: the home screen loads again
                HomeFragment fragment = (HomeFragment) target;
                fragment.getModel().loadData(fragment.getUserId());
                break;
            }
        }
    }
}

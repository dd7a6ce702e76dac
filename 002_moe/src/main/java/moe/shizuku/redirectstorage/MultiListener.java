/*
 * Implements several listener interfaces in one class; each method casts target to the type it
 * needs, and onPreferenceChange picks its case by kind. The handlers apply a user change on the
 * home fragment, open the mount dirs template activity, enable or disable a module through a
 * service client, apply a night mode, pass IME content to a view and store a chosen integer menu
 * value.
 */
package moe.shizuku.redirectstorage;

import rikka.preference.simplemenu.SimpleMenuPopupWindow;
import androidx.core.view.ViewCompat;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.Toast;

import androidx.preference.Preference;

import java.io.Serializable;
import java.util.Objects;

import moe.shizuku.redirectstorage.component.mountdirstemplate.MountDirsTemplateActivity;
import moe.shizuku.redirectstorage.preference.IntegerSimpleMenuPreference;

public final class MultiListener implements StorageMarker, TwoArgConsumer, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, SimpleMenuPopupWindow.OnItemClickListener {
    public final int kind;
    public final Object target;

    public MultiListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object a, Object b) {
        HomeFragment hf = (HomeFragment) target;
        Context context = (Context) a;
        Intent intent = (Intent) b;
        int zero = HomeFragment.ZERO;
        // Skips the change when the fragment is no longer attached, which getContext() reports as
        // null.
        if (hf.getContext() != null) {
            hf.applyUserChange();
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Fragment fragment = (RedirectSettingsFragment) target;
        int initFlag = RedirectSettingsFragment.INIT_FLAG;
        fragment.getClass();
        Intent intent = new Intent(fragment.requireActivity(), MountDirsTemplateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.requireActivity().startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        boolean result = true;
        switch (kind) {
            case 4: {
                ModuleSettingsFragment fragment = (ModuleSettingsFragment) target;
                int initFlag = ModuleSettingsFragment.INIT_FLAG;
                fragment.getClass();
                try {
                    ServiceClient client = fragment.moduleInfo;
                    // The new value must be a Boolean; a failed cast or service call lands in the
                    // outer catch.
                    boolean enabled = (Boolean) serializable;
                    client.getClass();
                    try {
                        // keeps the RemoteException handler valid for the compiler
                        if (false) {
                            throw (RemoteException) null;
                        }
                        client.service.setEnabled(enabled);
                    } catch (RemoteException ex) {
                        ServiceClient.rethrowRemote(ex);
                        throw null;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    ErrorReporter.report(t);
                    // Objects.toString falls back to "unknown" only when t is null.
                    Toast.makeText(fragment.requireContext(), fragment.getString(2131821564, Objects.toString(t, "unknown")),
                            Toast.LENGTH_SHORT).show();
                    result = false;
                }
                return result;
            }
            default: {
                Fragment fragment = (UserInterfaceSettingsFragment) target;
                int initFlag = UserInterfaceSettingsFragment.INIT_FLAG;
                fragment.getClass();
                // A value that is not an Integer is accepted but otherwise ignored.
                if (serializable instanceof Integer) {
                    int nightMode = (Integer) serializable;
                    // The mode is applied and the activity recreated only when the value differs
                    // from the stored "night_mode" (default -1); returning true lets the
                    // preference store it afterwards.
                    if (AppPrefs.getPreferences().getInt("night_mode", -1) != nightMode) {
                        AppCompatDelegate.setDefaultNightMode(nightMode);
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.recreate();
                        }
                    }
                }
                return true;
            }
        }
    }

    /**
     * Passes content committed by an input method to the target view through the receive-content
     * API, returning true only when the view takes all of it.
     */
    public final boolean commitContent(InputContentInfoCompat contentWrapper, int flags, Bundle opts) {
        View view = (View) target;
        int sdk = Build.VERSION.SDK_INT;
        // On API 25 and above with bit 1 set in flags, permission for the content is requested
        // first; if that throws, the commit is refused.
        if (sdk >= 25 && (flags & 1) != 0) {
            try {
                contentWrapper.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo info = (InputContentInfo) contentWrapper.unwrap();
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        ContentInfoCompat.Builder builder;
        ClipData clip = new ClipData(contentWrapper.getDescription(),
                new ClipData.Item(contentWrapper.getContentUri()));
        if (sdk >= 31) {
            builder = new ContentInfoCompat.Builder(clip, 2);
        } else {
            builder = new ContentInfoCompat.Builder(clip, 2);
        }
        builder.setLinkUri(contentWrapper.getLinkUri());
        builder.setExtras(opts);
        // a null remainder means the view consumed the whole content
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public final void onClick(int position) {
        IntegerSimpleMenuPreference preference = (IntegerSimpleMenuPreference) target;
        // position indexes entryValues, so it must lie within that array's bounds.
        int value = preference.entryValues[position];
        // The value is stored only if the change listener accepts it.
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }
}

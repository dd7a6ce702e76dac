package rikka.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

/**
 * Stand-in for rikka's MainSwitchPreference (the on/off switch at the head of a settings screen),
 * which no served rikka artifact holds: a plain switch preference.
 */
public class MainSwitchPreference extends SwitchPreferenceCompat {

    public MainSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainSwitchPreference(Context context) {
        super(context);
    }
}

/*
 * A switch preference whose switch widget is disabled every time the row is bound, so the toggle
 * can't be flipped while the rest of the row binds as usual. All four constructors pass straight
 * through to SwitchPreference.
 */
package moe.shizuku.redirectstorage.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

import androidx.preference.PreferenceViewHolder;

public class DisabledSwitchPreference extends SwitchPreference {

    public DisabledSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DisabledSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisabledSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisabledSwitchPreference(Context context) {
        super(context);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Runs after the superclass bind, so it is the last change to the widget. The row layout
        // must contain a view with id switch_widget, or this call throws NullPointerException.
        holder.findViewById(android.R.id.switch_widget).setEnabled(false);
    }
}

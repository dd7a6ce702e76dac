/*
 * Shows a preference row whose title and summary reflect the module status reported by the
 * ModuleStatus singleton. Five styled attributes are read once in the constructor, and each bind
 * looks up the row's text1 and text2 views and refreshes them. The title carries the reported
 * version, or fallback text when none is known. Versions below 12 use the second title format
 * together with the needed version.
 */
package moe.shizuku.redirectstorage.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import moe.shizuku.preference.Preference;
import moe.shizuku.preference.PreferenceViewHolder;
import moe.shizuku.redirectstorage.AppResourceIds;
import moe.shizuku.redirectstorage.ModuleStatus;

public class EnhancedFeaturePreference extends Preference {

    private TextView titleView;
    private TextView summaryView;

    private boolean showSummaryIfDisabled;
    private CharSequence enabledTitleFormat;
    private CharSequence disabledTitleFormat;
    private CharSequence summaryText;
    private CharSequence versionUnknownText;

    public EnhancedFeaturePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Values are read by position 0 to 4, so this order must match the entries of the
        // styleable array.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.styleable.EnhancedFeaturePreference, defStyleAttr, defStyleRes);

        showSummaryIfDisabled = a.getBoolean(0, false);
        enabledTitleFormat = a.getString(1);
        disabledTitleFormat = a.getString(2);
        summaryText = a.getString(3);
        versionUnknownText = a.getString(4);

        a.recycle();
    }

    public EnhancedFeaturePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // default style resource
        this(context, attrs, defStyleAttr, 2131755048);
    }

    public EnhancedFeaturePreference(Context context, AttributeSet attrs) {
        // default style attribute
        this(context, attrs, 2130968628);
    }

    public EnhancedFeaturePreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // updateStatus writes to these views, so it may only run after a bind has set them.
        titleView = (TextView) holder.findViewById(android.R.id.text1);
        summaryView = (TextView) holder.findViewById(android.R.id.text2);

        updateStatus();
    }

    private void updateStatus() {
        // Stays -1 if ModuleStatus throws, which selects the fallback text and then the below-12
        // branch.
        int version = -1;
        try {
            ModuleStatus status = ModuleStatus.getInstance();
            boolean isActivated = status.isEnabled();
            version = status.getVersion();

            titleView.setVisibility(isActivated ? View.VISIBLE : View.GONE);
            summaryView.setVisibility(showSummaryIfDisabled && !isActivated ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            titleView.setVisibility(View.GONE);
            // With showSummaryIfDisabled set, the summary keeps whatever visibility it already
            // had.
            if (!showSummaryIfDisabled) {
                summaryView.setVisibility(View.GONE);
            }
        }

        String versionString;
        // Version 15 formats as "v15" and goes into enabledTitleFormat; version 9 gives "v9" and
        // "v12" for disabledTitleFormat.
        if (version != -1) {
            versionString = String.format(Locale.ENGLISH, "v%d", version);
        } else {
            versionString = versionUnknownText.toString();
        }

        // versions below 12 are reported as too old
        if (version < 12) {
            titleView.setText(String.format(disabledTitleFormat.toString(), versionString, String.format(Locale.ENGLISH, "v%d", 12)));
        } else {
            titleView.setText(String.format(enabledTitleFormat.toString(), versionString));
        }
        summaryView.setText(summaryText);
    }
}

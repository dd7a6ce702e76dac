package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.View;


/**
 * The enhanced mode page: the module's status, refreshed from the service, and why it helps.
 */
public final class EnhancedModeFragment extends BorderPreferenceFragment {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.enhanced_mode);
        findPreference("enhanced_mode_why").setOnPreferenceClickListener(new MultiActionListener(0, this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ServiceClient.configList.observe(getViewLifecycleOwner(), new MultiCallback(1, this));
    }
}

package moe.shizuku.redirectstorage;

import android.os.Bundle;

/**
 * The help page: its preference list, whose "send system info" entry shares a report of the
 * device.
 */
public final class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HelpPreferenceFragment())
                    .commit();
        }
    }

    public static final class HelpPreferenceFragment extends moe.shizuku.redirectstorage.HelpPreferenceFragment {

        public static final int DEFAULT_ORDER = 0;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.help);
            findPreference("system_info").setOnPreferenceClickListener(new MultiActionListener(2, this));
        }
    }
}

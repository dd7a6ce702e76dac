package moe.shizuku.redirectstorage;

import android.os.Bundle;

/** Hosts LogcatHistoryFragment, the saved logs. */
public final class LogcatHistoryActivity extends BaseLayoutItem {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new LogcatHistoryFragment())
                    .commit();
        }
    }
}

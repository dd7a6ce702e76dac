package moe.shizuku.redirectstorage.component.logcat;

import android.os.Bundle;

import moe.shizuku.redirectstorage.BaseActivity2;
import moe.shizuku.redirectstorage.LogcatFragment;
import moe.shizuku.redirectstorage.R;

/**
 * Hosts LogcatFragment in R.id.content.
 */
public final class LogcatActivity extends BaseActivity2
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // binding can be null; the toolbar and app bar setup is then skipped.
        if (binding != null) {
            binding.toolbar.setHomeEnabled(true);
            binding.appBar.setRaised(true);
        }

        // After recreation the fragment manager restores the fragment, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new LogcatFragment())
                    .commit();
        }
    }
}

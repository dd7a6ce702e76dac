/*
 * hosts the logcat status screen, putting a LogcatStatusFragment into R.id.content on a fresh
 * start.
 */
package moe.shizuku.redirectstorage.component.logcat;

import android.os.Bundle;

import moe.shizuku.redirectstorage.BaseActivity2;
import moe.shizuku.redirectstorage.IntentActions;
import moe.shizuku.redirectstorage.LogcatStatusFragment;
import moe.shizuku.redirectstorage.R;

public final class LogcatStatusActivity extends BaseActivity2
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // the home button is shown only when the activity was not opened with the LOGCAT action,
        // and only once the binding exists.
        if (!IntentActions.isAction("moe.shizuku.redirectstorage.action.LOGCAT", getIntent().getAction()) && binding != null) {
            binding.toolbar.setHomeEnabled(true);
        }

        // skipped on recreation so the restored fragment is not replaced by a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new LogcatStatusFragment())
                    .commit();
        }
    }
}

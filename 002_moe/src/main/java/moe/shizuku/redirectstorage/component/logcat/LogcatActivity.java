/*
 * hosts the logcat screen: after base setup it turns on the up arrow and marks the app bar lifted
 * when an action bar exists, then puts a LogcatFragment into R.id.content.
 */
package moe.shizuku.redirectstorage.component.logcat;

import android.os.Bundle;

import com.google.android.material.appbar.AppBarLayout;

import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.LogcatFragment;
import moe.shizuku.redirectstorage.R;

public final class LogcatActivity extends BaseLayoutItem
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // the action bar can be null; the up button is then skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppBarLayout) appBarLayout.getValue()).setLifted(true);
        }

        // only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, so adding one here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new LogcatFragment())
                    .commit();
        }
    }
}

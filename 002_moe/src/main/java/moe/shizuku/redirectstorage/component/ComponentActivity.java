package moe.shizuku.redirectstorage.component;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import moe.shizuku.redirectstorage.BaseActivity;

/**
 * Hosts one fragment, whose class name comes in the extra "yNpBYBVhU0PrxSII", filling the window.
 */
public class ComponentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // after recreation the fragment manager restores the fragment itself
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra("yNpBYBVhU0PrxSII");
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}

/*
 * Shows the restore screen: on first creation it puts the launching intent's data URI in the
 * arguments of a new RestoreFragment and places that fragment in the content view. It also makes
 * the toolbar's home button act as back, and it tints the navigation bar to the theme background
 * on newer platforms.
 */
package moe.shizuku.redirectstorage.component.restore;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.k;
import androidx.fragment.app.q;
import androidx.fragment.app.t;

import moe.shizuku.redirectstorage.ActionBarCompat;
import moe.shizuku.redirectstorage.BaseActivity;
import moe.shizuku.redirectstorage.RestoreFragment;
import moe.shizuku.redirectstorage.ThemeUtils;

public final class RestoreWizardActivity extends BaseActivity {

    @Override
    public void setupNavigationBar() {
        super.setupNavigationBar();

        // The background tint is applied only from Android O. The divider has its own check
        // because setNavigationBarDividerColor exists only from Android P.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setNavigationBarColor(ThemeUtils.resolveColor(getTheme(),
                    android.R.attr.colorBackground));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setNavigationBarDividerColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarCompat ab = getActionBarCompat();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
        }

        ab = getActionBarCompat();
        if (ab != null) {
            ab.setHomeAsUpIndicator(2131230803);
        }

        Intent intent = getIntent();
        Uri data = intent.getData();

        // This is skipped when saved state is being restored, so a recreated activity reuses the
        // fragment brought back with that state instead of adding a second one.
        if (savedInstanceState == null) {
            q fm = getFragmentManagerCompat();
            t ft = new androidx.fragment.app.a(fm);

            k fragment = new RestoreFragment();

            Bundle args = new Bundle();
            // The URI is null when the intent carries no data, and it is stored as is.
            args.putParcelable("moe.shizuku.redirectstorage.extra.PATH", data);
            fragment.F0(args);

            ft.没收桌子(android.R.id.content, fragment);
            ft.不可以();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back the same way as the back key rather than opening a parent screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

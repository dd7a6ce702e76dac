/*
 * Opens the screen for requesting rules for one app, shown as an AppRulesRequestFragment built
 * from an AppInfo passed as a parcelable extra. On first creation it loads any stored GitHub token
 * into GitHubApi. If the API then still reports no authorization, it shows a RulesRequestDialog
 * above the fragment. launch builds the intent that carries the AppInfo.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import moe.shizuku.redirectstorage.api.GitHubApi;
import moe.shizuku.redirectstorage.model.AppInfo;

public class AppRulesRequestActivity extends BaseActivity {

    private AppInfo appInfo;

    private RulesRequestDialog requestDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without this extra, appInfo stays null and the fragment is created with null.
        if (getIntent().hasExtra("moe.shizuku.redirectstorage.extra.DATA")) {
            appInfo = getIntent().getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");
        }

        if (savedInstanceState == null) {
            // The saved token is applied before isAuthorized is checked, so that check can take it
            // into account.
            if (AppSettings.getGitHubToken() != null) {
                GitHubApi.setAccessToken(AppSettings.getGitHubToken());
            }
            if (!GitHubApi.isAuthorized()) {
                requestDialog = RulesRequestDialog.newInstance();
                requestDialog.show(getSupportFragmentManager());
            }

            AppRulesRequestFragment appRulesRequestFragment = AppRulesRequestFragment.newInstance(appInfo);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, appRulesRequestFragment)
                    .commit();
        }
    }

    public static void launch(Context context, AppInfo appInfo) {
        Intent intent = new Intent(context, AppRulesRequestActivity.class);
        intent.putExtra("moe.shizuku.redirectstorage.extra.DATA", appInfo);
        context.startActivity(intent);
    }
}

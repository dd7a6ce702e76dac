package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.microsoft.appcenter.AppCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.List;

import moe.shizuku.redirectstorage.component.applist.AppListActivity;
import moe.shizuku.redirectstorage.component.detail.AppDetailActivity;
import moe.shizuku.redirectstorage.component.submitrule.GitHubAuthorizationReceiverActivity;
import moe.shizuku.redirectstorage.component.webview.WebViewActivity;
import moe.shizuku.redirectstorage.host.AppHost.AppLauncher;
import moe.shizuku.redirectstorage.model.AppRecommendationTexts;
import rikka.internal.billingclient.app.GoogleBillingHelperImpl;
import moe.shizuku.redirectstorage.host.HookHost;

/**
 * The app's network jobs against the stand-in of its servers on this machine (WebServices): the
 * latest version info and the home's dialogs, the verified apps, the deletion of crash data, the
 * online rules (rules server and a custom GitHub repository), the rule report, GitHub's sign-in and
 * the licence server, which refuses every licence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HookHost.ServiceManagerShadow.class, qualifiers = "w400dp-h1600dp")
public class NetworkJobsTest {

    private WebServices web;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        web = AppLauncher.startWebServices();
        // the device's clock shows today's date
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        AppLauncher.install("com.example.camera", true);
        AppLauncher.startService();
    }

    @After
    public void tearDown() {
        AppLauncher.stopService();
    }

    @Test
    public void homeShowsTheDialogsOfTheLatestVersionInfo() throws Exception {
        publish("app/latest_version.json", "{" + MODULES + ",\"dialogs\":[" + dialog("news", "News", "\"min_version\":3000")
                + "," + dialog("old", "Old news", "\"max_version\":3000") + "]}");
        assertEquals("[News, Body of news, OK]", homeDialogs().toString());
    }

    @Test
    public void aLaterLaunchOfTheProcessShowsEachDialogOnce() throws Exception {
        publish("app/latest_version.json", "{" + MODULES + ",\"dialogs\":[" + dialog("news", "News", "\"min_version\":3000") + "]}");
        homeDialogs();
        // the launcher again, the process and what it loaded staying
        Activity home = AppLauncher.launch();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("[News, Body of news, OK]", shownDialogs(home).toString());
    }

    @Test
    public void anIgnoredDialogIsNotShownAgain() throws Exception {
        publish("app/latest_version.json", "{" + MODULES + ",\"dialogs\":[" + dialog("tip", "Tip", "\"ignoreable\":true") + "]}");
        assertEquals("[Tip, Body of tip, Ignore, OK]", homeDialogs().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("[]", homeDialogs().toString());
    }

    @Test
    public void theStoredVersionInfoServesTenMinutesAndAFailedFetchIsNotStored() throws Exception {
        assertEquals("[]", homeDialogs().toString());
        publish("app/latest_version.json", "{" + MODULES + ",\"dialogs\":[" + dialog("a", "First", "\"cancelable\":true") + "]}");
        assertEquals("[First, Body of a, OK]", homeDialogs().toString());
        // within ten minutes the stored copy is shown, and the server is not asked
        publish("app/latest_version.json", "{" + MODULES + ",\"dialogs\":[" + dialog("b", "Second", "\"cancelable\":true") + "]}");
        assertEquals("[First, Body of a, OK]", homeDialogs().toString());
    }

    @Test
    public void aModuleListOlderThanTheBundledOneIsReplaced() throws Exception {
        publish("app/latest_version.json", "{\"modules\":[{\"version_code\":80,\"version_name\":\"v26.2.0\",\"min_server_version\":325}]}");
        // a new process: nothing loaded yet
        LatestVersionInfoProvider.INSTANCE.getVersionCache().setValue(new RemoteConfig());
        AppLauncher.launch();
        waitFor(() -> LatestVersionInfoProvider.INSTANCE.getVersionCache().getValue().modules != null);
        assertEquals("v29.0.1", LatestVersionInfoProvider.INSTANCE.getVersionCache().getValue().modules.get(0).versionName);
    }

    @Test
    public void theAppListStoresTheVerifiedAppsInItsDatabase() throws Exception {
        AppPrefs.setOnlineRulesApproved(1);
        publish("app/verified_apps.json", "[{\"package_name\":\"com.example.camera\"}]");
        Activity list = start(new Intent(app, AppListActivity.class));
        FilterController model = ((RedirectFragment) fragment(list)).getViewModel();
        waitFor(() -> app.getSharedPreferences("settings", 0).contains("verified_apps"));
        assertTrue(model.getApps().toString(), model.getApps().get(0).isVerified(true));
    }

    @Test
    public void deletingSentCrashDataAsksTheAppsServer() throws Exception {
        String token = AppCenter.getInstallId().get().toString();
        publish("app/crashes/" + token + "/1.json", "{}");
        PreferenceFragmentCompat more = morePage();
        tap(more.requireView(), "Delete sent crash data");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Deleted 1 crash reports", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(web.root, "app/crashes/" + token).exists());
        assertFalse(more.findPreference("request_to_delete_data").isEnabled());
        assertTrue(DeviceIdProvider.getPrefs().getBoolean("appcenter_permanent_disabled", false));
    }

    @Test
    public void aFailedDeletionCanBeAskedAgain() throws Exception {
        app.getSharedPreferences("settings", 0).edit().putString("app_api_url", web.url("app") + "gone/").commit();
        PreferenceFragmentCompat more = morePage();
        tap(more.requireView(), "Delete sent crash data");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertTrue(more.findPreference("request_to_delete_data").isEnabled());
        assertFalse(DeviceIdProvider.getPrefs().getBoolean("appcenter_permanent_disabled", false));
    }

    @Test
    public void theAppDetailFetchesItsRuleFromTheRulesServer() throws Exception {
        AppPrefs.setOnlineRulesApproved(1);
        publish("rules/rules/apps/com.example.camera.json", RULE);
        // a text may name no icon and no colour (null, as the app itself writes them)
        publish("app/app_recommendation_data.json", "{\"recommendations\":{\"recommended\":{\"en\":\"Turn it on\"},"
                + "\"optional\":{\"icon\":null,\"color\":null,\"en\":\"Up to you\"}}}");
        AppInfo info = detailOf("com.example.camera");
        assertEquals("com.example.camera", info.extraInfo.getName());
        assertEquals("Turn it on", AppRecommendationTexts.Companion.getRecommendation("recommended").getText(java.util.Locale.ENGLISH));
        assertEquals("Up to you", AppRecommendationTexts.Companion.getRecommendation("optional").getText(java.util.Locale.ENGLISH));
    }

    @Test
    public void aCustomRepositorySetInTheSettingsServesTheRules() throws Exception {
        publish("raw/alice/rules/v2/rules/apps/com.example.camera.json", RULE);
        Activity home = AppLauncher.launch();
        tap(home.getWindow().getDecorView(), "Settings");
        Activity settings = next();
        tap(settings.getWindow().getDecorView(), "Online rules");
        Activity page = next();
        View root = page.getWindow().getDecorView();
        // the user approves the online rules (the switch off and on) and names a repository
        tap(root, "Online rules");
        tap(root, "Online rules");
        tap(root, "Use a custom repository");
        tap(root, "Custom repository");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.repo_owner)).setText("alice");
        ((TextView) dialog.findViewById(R.id.repo_name)).setText("rules");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppLauncher.texts(root).toString(), AppLauncher.texts(root).contains("alice/rules"));
        assertEquals("com.example.camera", detailOf("com.example.camera").extraInfo.getName());
    }

    @Test
    public void aRuleReportOpensANewIssueOfTheRulesRepository() throws Exception {
        app.getSharedPreferences("settings", 0).edit().putString("custom_repo_owner", "alice").commit();
        Activity detail = start(new Intent(Intent.ACTION_SHOW_APP_INFO).setClass(app, AppDetailActivity.class)
                .putExtra(Intent.EXTRA_PACKAGE_NAME, "com.example.camera"));
        Shadows.shadowOf(detail).clickMenuItem(R.id.app_detail_submit_rule);
        Activity submit = next();
        tap(submit.getWindow().getDecorView(), "Recommended");
        tap(submit.getWindow().getDecorView(), "Report");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Report the rule");
        Uri issue = Shadows.shadowOf(submit).getNextStartedActivity().getData();
        assertEquals("/alice/StorageRedirect-assets/issues/new", issue.getPath());
        // the report in the rules' own format
        String body = issue.getQueryParameter("body");
        assertTrue(body, body.contains("\"package\":\"com.example.camera\"") && body.contains("\"recommendation\":\"@recommended\""));
    }

    @Test
    public void gitHubSignInExchangesTheCodeOnce() throws Exception {
        FragmentActivity settings = (FragmentActivity) start(new Intent("moe.shizuku.redirectstorage.settings.ONLINE_RULES")
                .setClassName(app, "moe.shizuku.redirectstorage.component.settings.SettingsActivity"));
        app.getSharedPreferences("settings", 0).edit().putString("github_token_url", web.url("github") + "login/oauth/access_token").commit();
        // nothing in the app opens the sign-in dialog: it is shown here as a screen would
        AuthorizationDialogFragment dialog = new AuthorizationDialogFragment();
        dialog.show(settings.getSupportFragmentManager(), "authorize");
        ShadowLooper.idleMainLooper();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isBusy());
        // the browser: GitHub's page, where the user agrees, sends it to the app's callback
        Uri page = Shadows.shadowOf(settings).getNextStartedActivity().getData();
        Uri callback = browse(web.url("github") + "login/oauth/authorize?" + page.getEncodedQuery());
        Intent intent = new Intent(Intent.ACTION_VIEW, callback);
        start(intent.setClass(app, GitHubAuthorizationReceiverActivity.class));
        String token = app.getSharedPreferences("settings", 0).getString("github_token", null);
        assertTrue(String.valueOf(token), token != null && token.startsWith("gho_"));
        assertFalse(dialog.isBusy());
        // the same code again is refused, and the token stays
        start(intent);
        settle();
        assertEquals(token, app.getSharedPreferences("settings", 0).getString("github_token", null));
    }

    @Test
    public void gitHubSignInWithoutABrowserHandsTheCallbackToTheApp() throws Exception {
        FragmentActivity settings = (FragmentActivity) start(new Intent("moe.shizuku.redirectstorage.settings.ONLINE_RULES")
                .setClassName(app, "moe.shizuku.redirectstorage.component.settings.SettingsActivity"));
        AuthorizationDialogFragment dialog = new AuthorizationDialogFragment();
        dialog.show(settings.getSupportFragmentManager(), "authorize");
        ShadowLooper.idleMainLooper();
        // no browser on the device: the sign-in page opens in the app's own page
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebViewActivity page = (WebViewActivity) next();
        // GitHub's page, where the user agrees, sends the page to the app's callback
        Uri callback = browse(web.url("github") + "login/oauth/authorize?" + page.getIntent().getData().getEncodedQuery());

        assertTrue(Shadows.shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, callback.toString()));
        Intent handed = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals(callback, handed.getData());
    }

    @Test
    public void theLicenceServerRefusesEveryLicenceAtStart() throws Exception {
        // a redeem code, an unlock token and a Play purchase, each accepted before
        String purchase = "{\"orderId\":\"GPA.1\",\"productId\":\"pro\",\"purchaseToken\":\"play-token-0123456789abcdef\",\"acknowledged\":true}";
        GoogleBillingHelperImpl play = ServiceLocator.billing.getValue();
        Prefs2.store.edit().putString("redeem_code", "CODE-1").putString("T8yQS4LatKY0DlGe", "TOKEN-1")
                .putString(play.purchaseIdKey, "pro@@@play-token-0123456789abcdef").apply();
        AppLauncher.install("com.android.vending", false);
        BillingClient.setOwnedPurchasesForTest(java.util.Collections.singletonList(new Purchase(purchase, "")));
        try {
            // the app starts with the licence server's setting pointing at this machine
            ((SRApplication) app).onCreate();
            waitFor(() -> ServiceLocator.redeem.getValue().getToken().isEmpty() && ServiceLocator.getAlipay().getToken().isEmpty()
                    && play.getPurchaseId().isEmpty());
        } finally {
            BillingClient.setOwnedPurchasesForTest(java.util.Collections.emptyList());
        }
        assertEquals("", ServiceLocator.redeem.getValue().getToken());
        assertEquals("", ServiceLocator.getAlipay().getToken());
        assertEquals("", play.getPurchaseId());
    }

    private static final String MODULES = "\"modules\":[{\"version_code\":95,\"version_name\":\"v30.0.0\",\"min_server_version\":350}]";
    private static final String RULE = "{\"package\":\"com.example.camera\",\"recommendation\":\"@recommended\",\"authors\":[\"Ann\"]}";

    private static String dialog(String id, String title, String extra) {
        return "{\"id\":\"" + id + "\"," + extra + ",\"title\":{\"en\":\"" + title + "\"},\"message\":{\"en\":\"Body of " + id
                + "\"},\"positive_button\":{\"text\":{\"en\":\"@ok\"}}}";
    }

    private void publish(String path, String json) throws Exception {
        File file = new File(web.root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the app from the launcher; the texts of the dialogs its home shows. */
    private static List<String> homeDialogs() throws Exception {
        // a new process: nothing loaded yet
        LatestVersionInfoProvider.INSTANCE.getVersionCache().setValue(new RemoteConfig());
        Activity home = AppLauncher.launch();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> !shownDialogs(home).isEmpty() && System.currentTimeMillis() > end);
        return shownDialogs(home);
    }

    /** The texts of the dialogs on the screen of an activity (those of earlier tests' screens are left out). */
    private static List<String> shownDialogs(Activity activity) {
        List<String> texts = new java.util.ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && context != activity) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) texts.addAll(AppLauncher.texts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /** Settings → More, from the home's menu. */
    private PreferenceFragmentCompat morePage() throws Exception {
        Activity home = AppLauncher.launch();
        tap(home.getWindow().getDecorView(), "Settings");
        Activity settings = next();
        tap(settings.getWindow().getDecorView(), "More");
        return (PreferenceFragmentCompat) fragment(next());
    }

    /** The app's page of an app, opened as the system's "app info" chooser opens it, once loaded. */
    private AppInfo detailOf(String packageName) throws Exception {
        Activity detail = start(new Intent(Intent.ACTION_SHOW_APP_INFO).setClass(app, AppDetailActivity.class)
                .putExtra(Intent.EXTRA_PACKAGE_NAME, packageName));
        AppDetailViewModel model = ((Session) fragment(detail)).getViewModel();
        waitFor(() -> model.getLoadStateLive().getValue() != null && ((Resource2) model.getLoadStateLive().getValue()).status != 3);
        return (AppInfo) ((Resource2) model.getDetail().getValue()).data;
    }

    private static androidx.fragment.app.Fragment fragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
    }

    /** What the browser is sent to by a page that redirects. */
    private static Uri browse(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        try {
            return Uri.parse(connection.getHeaderField("Location"));
        } finally {
            connection.disconnect();
        }
    }

    /** Taps the row that shows text (its nearest clickable ancestor), as a user would. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text + " in " + AppLauncher.texts(root));
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown() && clickable(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean clickable(View view) {
        return view.isClickable() || view.getParent() instanceof View && clickable((View) view.getParent());
    }

    /** The activity the app asked Android to start last, started as Android would. */
    private Activity next() throws Exception {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return start(intent);
    }

    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper while the app works in the background, until done (at most 5 s). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper for a second. */
    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}

/*
 * Loads the page named by the launch intent's data URI into a full-screen WebView with JavaScript
 * enabled. The action bar shows an optional title extra and the current URL as its subtitle, and
 * page loads keep both up to date. Links that start with the app's own scheme leave the WebView
 * through a system ACTION_VIEW intent. The back key steps back through the WebView history, and
 * the up button finishes the activity.
 */
package moe.shizuku.redirectstorage.component.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import moe.shizuku.redirectstorage.BaseActivity;
import kotlin.text.StringsKt;

public final class WebViewActivity extends BaseActivity {

    public static final int INITIAL_STATE = 0;

    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data;
        // With no intent or no data URI there is nothing to load, so the activity closes at once.
        String url = intent == null || (data = intent.getData()) == null ? null : data.toString();
        if (url == null) {
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title extra is optional; without it the action bar keeps its default title until
            // the first page finishes loading.
            String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
            if (title != null) {
                actionBar.setTitle(title);
            }
            actionBar.setSubtitle(url);
            actionBar.setHomeAsUpIndicator(2131230881);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        webView = new WebView(this);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // Both branches return true, so the WebView never follows a link on its own: ordinary
            // URLs are loaded here by hand after the subtitle is set to the target.
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links using the app's own scheme are handed to the app through the system
                if (StringsKt.startsWith(url, "storage-redirect-client", false)) {
                    // If no activity can handle the URI, the exception is swallowed and the
                    // current page stays as it is.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                } else {
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setSubtitle(url);
                    }
                    view.loadUrl(url);
                    return true;
                }
            }

            // When a page is done, the subtitle shows the URL it reports and the title shows the
            // page's own title.
            @Override
            public final void onPageFinished(WebView view, String url) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setSubtitle(url);
                }

                actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(view.getTitle());
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while WebView history exists; on the first page it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

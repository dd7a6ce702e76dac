/*
 * Displays a page, given as the intent's data URI, in a full-screen WebView with JavaScript
 * enabled. The action bar's subtitle and title follow the current URL and page title. The static
 * start helper packs the URI and an optional title into the intent. Back presses walk the WebView
 * history before leaving, and the home button, shown as a close icon, finishes the activity.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends BaseActivity {

    public static void start(Context context, Uri uri, String title) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .setData(uri)
                .putExtra(Intent.EXTRA_TITLE, title));
    }

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a data URI there is nothing to load, so the activity closes at once.
        if (getIntent() == null || getIntent().getData() == null) {
            finish();
            return;
        }

        if (getActionBar() != null) {
            if (getIntent().getStringExtra(Intent.EXTRA_TITLE) != null) {
                getActionBar().setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
            }
            getActionBar().setSubtitle(getIntent().getData().toString());

            getActionBar().setHomeAsUpIndicator(R.drawable.helplib_close_24dp);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webView = new WebView(this);
        webView.loadUrl(getIntent().getData().toString());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with the app's own scheme prefix go to whatever activity handles
                // ACTION_VIEW for them, and are dropped if none exists. Every other URL loads
                // inside this WebView. Returning true in both cases stops the default handling.
                if (url.startsWith("storage-redirect-client")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                }

                getActionBar().setSubtitle(url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                getActionBar().setSubtitle(url);
                getActionBar().setTitle(view.getTitle());
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        setContentView(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists. On the first page it falls through
        // to the default, which leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            finish();
            return true;
        }
    }
}

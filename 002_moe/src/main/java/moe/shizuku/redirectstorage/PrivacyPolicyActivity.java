package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The privacy policy, opened from the more settings screen.
 */
public final class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy_policy);
        TextView text = new TextView(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(HtmlUtils.fromHtml(getString(R.string.privacy_policy_text)));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}

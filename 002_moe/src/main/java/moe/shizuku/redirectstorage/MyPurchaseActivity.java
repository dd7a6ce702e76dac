/*
 * Shows the details of an existing purchase, or the plans on offer when there is none. When
 * hasPurchase is true, the layout's four TextViews are filled from GooglePlayChecker. Otherwise a
 * PlanFragment goes into the plans container. The options menu comes from my_purchase.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.widget.TextView;

public class MyPurchaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.content_my_purchase);

        TextView orderId = findViewById(android.R.id.text2);
        TextView productTitle = findViewById(android.R.id.title);
        TextView description  = findViewById(android.R.id.summary);
        TextView date = findViewById(android.R.id.text1);

        // The purchase check runs on every creation because the text views are rebuilt each time,
        // while the plan fragment is added only the first time, since it is restored after that.
        if (GooglePlayChecker.hasPurchase(this)) {
            orderId.setText(GooglePlayChecker.getOrderId());
            productTitle.setText(GooglePlayChecker.getTitle());
            description.setText(GooglePlayChecker.getSummary());
            // The purchase time is formatted as a numeric date with the time of day, using the
            // device locale.
            date.setText(DateUtils.formatDateTime(this,
                    GooglePlayChecker.getPurchaseTime(),
                    DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        } else if (savedInstanceState == null) {
            // no purchase yet: the plans to buy, whichever screen opened this one
            getSupportFragmentManager().beginTransaction().replace(R.id.plans, new PlanFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_purchase, menu);
        return true;
    }
}

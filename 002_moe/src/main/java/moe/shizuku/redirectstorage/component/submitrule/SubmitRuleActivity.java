/*
 * Shows a RuleListFragment under an action bar that has an up button. When the user navigates up,
 * it passes the extras of its own launch intent on to the parent activity's intent.
 */
package moe.shizuku.redirectstorage.component.submitrule;

import androidx.fragment.app.FragmentTransaction;
import android.app.TaskStackBuilder;
import android.os.Bundle;

import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.RuleListFragment;
import moe.shizuku.redirectstorage.ViewUtils;

public final class SubmitRuleActivity extends BaseLayoutItem {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(2131821392);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment already in R.id.fragment, and replacing it again would throw away that restored
        // state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, new RuleListFragment());
            transaction.commit();
        }
    }

    @Override
    public final void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onPrepareNavigateUpTaskStack(builder);

        // The last intent in the builder is the parent that up navigation opens; it gets this
        // activity's extras.
        ViewUtils.copyIntentExtras(builder.editIntentAt(builder.getIntentCount() - 1), getIntent());
    }
}

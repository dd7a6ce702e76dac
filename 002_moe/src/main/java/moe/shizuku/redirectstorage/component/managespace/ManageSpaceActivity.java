/*
 * Hosts the manage-space screen by adding ManageSpaceFragment straight into the window's content
 * view through FragmentTransactionRecord and committing it.
 */
package moe.shizuku.redirectstorage.component.managespace;

import android.os.Bundle;

import moe.shizuku.redirectstorage.BaseActivity;
import moe.shizuku.redirectstorage.FragmentTransactionRecord;
import moe.shizuku.redirectstorage.ManageSpaceFragment;

public class ManageSpaceActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance skips this because the fragment manager re-creates the fragment it
        // already had, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransactionRecord transaction = new FragmentTransactionRecord(getFragmentManagerCompat());
            transaction.add(android.R.id.content, new ManageSpaceFragment());
            transaction.commit();
        }
    }

}

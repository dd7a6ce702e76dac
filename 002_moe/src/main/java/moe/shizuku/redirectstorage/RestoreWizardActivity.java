/*
 * Runs the restore wizard for the data URI of the launching intent, passing it to a
 * RestoreWizardFragment on first creation.
 */
package moe.shizuku.redirectstorage;

import android.net.Uri;
import android.os.Bundle;

import java.util.Objects;

public class RestoreWizardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);

        // The URI is required; without one, onCreate fails with NullPointerException.
        Uri uri = Objects.requireNonNull(getIntent().getData());

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, RestoreWizardFragment.newInstance(uri))
                    .commit();
        }
    }
}

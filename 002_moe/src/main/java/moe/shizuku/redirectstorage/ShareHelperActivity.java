/*
 * Re-shares a single stream received through ACTION_SEND. URIs with the file scheme are converted
 * into provider URIs. The content is then either sent straight to a requested component or offered
 * through a chooser fragment. The static launch helper builds the matching ACTION_SEND intent,
 * addressed by a class name relative to the caller's package.
 */
package moe.shizuku.redirectstorage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

import moe.shizuku.redirectstorage.provider.SRFileProvider;
import moe.shizuku.support.design.ChooserIntentFactory;

public class ShareHelperActivity extends BaseActivity {

    public static void launch(Context context,  Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(ComponentName.createRelative(context,
                "moe.shizuku.redirectstorage.InternalShareHelperActivity"));
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any intent that is not ACTION_SEND carrying an EXTRA_STREAM extra is logged and the
        // activity finishes at once.
        if (getIntent() == null
                || (!Intent.ACTION_SEND.equals(getIntent().getAction())
                || getIntent().getExtras() == null) || !getIntent().getExtras().containsKey(Intent.EXTRA_STREAM)) {
            Log.d("StorageRedirectClient", "This type of intent received in ShareHelperActivity is not expected. " +
                    "Please set ACTION_SEND as action.");
            finish();
            return;
        }

        String ticket = getTicket();
        Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // Plain file URIs are rewritten through SRFileProvider.buildUriFromFile with the
        // getTicket() string and 0. When LicenseState has no instance, the activity finishes
        // without sharing. Other schemes pass through unchanged.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            LicenseState licenseState = LicenseState.getInstance();
            if (licenseState == null) {
                finish();
                return;
            }

            File file = new File(uri.getPath());
            uri = SRFileProvider.buildUriFromFile(ticket, 0, file);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(getIntent().getFlags());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType((String) OptionalValue.ofNullable(getIntent().getType())
                .orElse("*/*"));

        Intent chooser = null;
        // With a target-component extra, the share goes straight to that component and the
        // activity closes. Otherwise the chooser fragment is added only on first creation, so
        // recreation does not add a second one.
        if (getIntent().hasExtra("moe.shizuku.redirectstorage.extra.target_component")) {
            chooser = new Intent(shareIntent);
            chooser.setComponent((ComponentName) getIntent().getParcelableExtra("moe.shizuku.redirectstorage.extra.target_component"));
            ActivityLauncher.start(this, chooser);
            finish();
        } else if (savedInstanceState == null) {
            getFragmentManagerCompat()
                    .beginTransaction()
                    .replace(android.R.id.content,
                            ChooserIntentFactory.newInstance(getString(R.string.dialog_share_file_chooser_title),
                                    shareIntent))
                    .commit();
        }
    }
}

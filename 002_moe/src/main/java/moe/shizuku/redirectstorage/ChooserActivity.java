/*
 * Sends an email through a share sheet, and also hosts the chooser fragment that the sheet opens.
 * sendEmail prepares a mailto SENDTO intent and a SEND intent that carries the address, an
 * optional subject, text and attachment. It passes both to ChooserIntentFactory, whose result is
 * started with this activity as its component. onCreate then places a ChooserIntentFactory
 * fragment whose arguments come from the launching intent.
 */
package moe.shizuku.redirectstorage;

import androidx.fragment.app.Fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import moe.shizuku.support.design.ChooserIntentFactory;

public class ChooserActivity extends BaseActivity {

    public static void sendEmail(Context context, String emailAddress,
                                 String title, String text, Uri uri) {
        Intent sendToIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
        // The SEND intent carries the payload, while the SENDTO intent is the one queried below to
        // list handlers.
        Intent sendIntent = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", emailAddress, null))
                .setType("vnd.android.cursor.dir/email")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        // A null or empty text or title is left out instead of being added as an empty extra.
        if (!TextUtils.isEmpty(text)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(title)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (uri != null) {
            // Each app that can handle SENDTO gets read permission on the attachment, because the
            // chooser may start any of them and that app must open the uri.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(sendToIntent, 0);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The attachment is added only to the SEND intent.
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        context.startActivity(ChooserIntentFactory.createChooserIntent(
                new ComponentName(context, ChooserActivity.class.getName()), context.getString(R.string.action_send),
                sendIntent, sendToIntent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            Log.d("StorageRedirectClient", "ChooserActivity needs a intent.");
            finish();
            return;
        }

        // On recreation the fragment manager has already restored the fragment, and adding another
        // would create a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        Fragment fragment = new ChooserIntentFactory();
        // The arguments are the bundle stored under EXTRA_ARGUMENTS in the intent that started
        // this activity.
        fragment.setArguments(getIntent().getBundleExtra(ChooserIntentFactory.EXTRA_ARGUMENTS));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
}

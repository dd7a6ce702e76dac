package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands text or a file to another app through the system share sheet.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /** Shares uri (when not null) with subject and text; the receiver may read the uri. */
    public static void share(Context context, String subject, String text, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, subject));
    }
}

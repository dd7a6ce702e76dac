package moe.shizuku.redirectstorage;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The processor architecture the app runs as.
 */
public final class AbiUtils {

    /** The ABI of the app's native code (e.g. "arm64-v8a"): the device's first one. */
    public static String getPrimaryAbi(Context context) {
        String abi = context.getApplicationInfo().primaryCpuAbi;
        return abi != null ? abi : Build.SUPPORTED_ABIS[0];
    }

    /** Puts the text on the clipboard as plain text. */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** A chooser that sends the text to an app the user picks. */
    public static Intent createIntent(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(send, null);
    }

    /** Starts the intent; with no app to take it, nothing happens but a log line. */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

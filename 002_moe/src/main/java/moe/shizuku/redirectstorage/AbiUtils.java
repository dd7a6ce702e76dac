package moe.shizuku.redirectstorage;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import kotlin.math.MathKt;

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

    /**
     * Kotlin's String.parseAsHtml(flags) as the compiled callers call it: the bits of defaults
     * name the arguments left out (bit 0 the flags, then legacy mode).
     */
    public static Spanned toSpanned(CharSequence text, int flags, int defaults) {
        return HtmlCompat.fromHtml(text.toString(), (defaults & 1) != 0 ? HtmlCompat.FROM_HTML_MODE_LEGACY : flags);
    }

    /** A length in pixels, rounded to whole pixels. */
    public static int dpToPx(float pixels) {
        return MathKt.roundToInt(pixels);
    }
}

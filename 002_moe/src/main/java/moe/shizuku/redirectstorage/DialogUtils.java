package moe.shizuku.redirectstorage;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/** Dialog helpers. */
public final class DialogUtils {

    /**
     * Holds a shown dialog's button disabled for seconds, counting down in its label ("text (3)"),
     * then enables it with text.
     */
    public static void setButton(AlertDialog dialog, int which, int seconds, CharSequence text) {
        Button button = dialog.getButton(which);
        if (button == null) return;
        button.setEnabled(false);
        for (int left = seconds; left >= 0; left--) {
            final int remaining = left;
            button.postDelayed(() -> {
                button.setText(remaining > 0 ? text + " (" + remaining + ")" : text);
                button.setEnabled(remaining == 0);
            }, (seconds - left) * 1000L);
        }
    }
}

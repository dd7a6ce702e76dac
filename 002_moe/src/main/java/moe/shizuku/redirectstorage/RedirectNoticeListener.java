package moe.shizuku.redirectstorage;

import android.content.DialogInterface;

/**
 * The "don't show again" button of the first-redirect tip (kind 0): the tip stays hidden.
 */
public final class RedirectNoticeListener implements DialogInterface.OnClickListener {

    public final int kind;

    public RedirectNoticeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPrefs.getPreferences().edit().putBoolean("first_redirect_tip", false).apply();
    }
}

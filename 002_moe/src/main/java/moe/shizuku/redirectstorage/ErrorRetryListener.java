package moe.shizuku.redirectstorage;

import android.content.DialogInterface;

/**
 * The "retry" button of the redirect switch's error dialogs: switches again.
 */
public final class ErrorRetryListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final RedirectViewHolder.ErrorHandler handler;

    public ErrorRetryListener(int kind, RedirectViewHolder.ErrorHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.retry();
    }
}

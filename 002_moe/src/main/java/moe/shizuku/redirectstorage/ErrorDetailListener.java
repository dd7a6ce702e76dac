package moe.shizuku.redirectstorage;

import android.content.DialogInterface;

/**
 * The "copy" button of an error dialog (kind 0): puts the error's detail on the clipboard.
 */
public final class ErrorDetailListener implements DialogInterface.OnClickListener {

    public final ErrorToastHandler handler;
    public final int kind;
    public final String detail;

    public ErrorDetailListener(ErrorToastHandler handler, int kind, String detail) {
        this.handler = handler;
        this.kind = kind;
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AbiUtils.copyToClipboard(handler.context, detail);
    }
}

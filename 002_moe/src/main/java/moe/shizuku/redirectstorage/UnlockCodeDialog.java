package moe.shizuku.redirectstorage;

/**
 * The purchase screen's code dialog: a redeem code or an Alipay order number, which the dialog's
 * own OK button sends to the licence server. It starts empty and keeps nothing on its own.
 */
public final class UnlockCodeDialog extends InputDialogFragment {

    @Override
    public String getInitialValue() {
        return null;
    }

    @Override
    public void onInputCancelled() {
    }

    @Override
    public void onInputConfirmed(String input) {
    }
}

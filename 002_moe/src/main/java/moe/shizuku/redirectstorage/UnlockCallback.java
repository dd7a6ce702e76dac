package moe.shizuku.redirectstorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The licence server's answer to an unlock code typed in the dialog. An accepted code is kept as
 * the unlock's token (with the server's expiry and summary) and the dialog closes; otherwise the
 * dialog stays, tells why, and can be used again. useKey tells that the request also carried the
 * token stored before.
 */
public final class UnlockCallback implements Callback<UnlockInfo> {

    public final InputDialogFragment dialog;
    public final boolean useKey;
    public final String key;
    public final String code;

    public UnlockCallback(InputDialogFragment dialog, boolean useKey, String key, String code) {
        this.dialog = dialog;
        this.useKey = useKey;
        this.code = code;
        this.key = key;
    }

    @Override
    public void onResponse(Call<UnlockInfo> call, Response<UnlockInfo> response) {
        UnlockInfo info = response.body();
        // status 1: the server revoked or refused the code
        if (response.code() != 200 || info == null || info.status == 1) {
            failed(info != null ? info.summary : response.message());
            return;
        }
        UnlockTask task = ServiceLocator.getAlipay();
        PrefsStore.Editor edit = Prefs2.store.edit();
        edit.putString(task.keyOne, code);
        edit.putLong(task.expiryKey, System.currentTimeMillis() + 86400000);
        edit.putLong(task.timeKey, info.expiry);
        edit.putString(task.countKey, info.summary);
        edit.apply();
        Prefs2.refresh();
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onFailure(Call<UnlockInfo> call, Throwable t) {
        failed(t.getMessage());
    }

    private void failed(String message) {
        dialog.setBusy(false);
        InputDialogFragment.showMessageDialog(dialog, message);
    }
}

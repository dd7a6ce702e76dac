package moe.shizuku.redirectstorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A licence bought with a redeem code: the code is kept as the purchase and confirmed with the
 * licence server; a code the server does not confirm is forgotten.
 */
public final class Tracker extends BaseTask {

    public Tracker() {
        super("redeem_code", "redeem_order", "redeem_time", "redeem_expiry", "redeem_detail", 32);
    }

    @Override
    public int getBillingMethod() {
        return StringResourceIds.billing_method_redeem;
    }

    /** Asks the licence server about the stored code, if there is one. */
    public void flush() {
        String code = getToken();
        if (code.isEmpty()) {
            return;
        }
        BillingManager.getApi().requestUnlock(BillingManager.context.getPackageName(), "redeem", code).enqueue(new Callback<UnlockInfo>() {
            @Override
            public void onResponse(Call<UnlockInfo> call, Response<UnlockInfo> response) {
                UnlockInfo info = response.body();
                if (response.code() != 200 || info == null || info.status == 1) {
                    PrefsStore.Editor editor = Prefs2.store.edit();
                    writeState(editor);
                    editor.apply();
                    BillingManager.notifyChanged(true);
                }
            }

            @Override
            public void onFailure(Call<UnlockInfo> call, Throwable t) {
            }
        });
    }
}

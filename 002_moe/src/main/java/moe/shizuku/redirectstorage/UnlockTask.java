/*
 * Checks an unlock licence with a server and caches the answer in preferences under fixed keys.
 * checkUnlock sends a request only when a token exists and the stored next-check time has passed.
 * The response callback saves the status-dependent state, sets the next check one day ahead and
 * tells BillingManager whether the expiry changed. configureRequest removes the next-check time
 * that checkUnlock compares against.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.text.TextUtils;

import moe.shizuku.redirectstorage.api.LicenseApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UnlockTask extends BaseTask {
    public final String keyOne;
    public final String keyTwo;
    public final String keyThree;
    public final String childKey;
    public final String timeKey;
    public final String countKey;
    public final String expiryKey;
    public final String unlockPath;

    public UnlockTask() {
        super("T8yQS4LatKY0DlGe", "T8yQS4LatKY0DlGe", "hnpc70hTpRvBUpNb", "ox8TeQgAeuYU1NFq", "i57ng118gtiCMdLd", 32);
        this.keyOne = "T8yQS4LatKY0DlGe";
        this.keyTwo = "hnpc70hTpRvBUpNb";
        this.keyThree = "wBXani7FN9IBuZio";
        this.childKey = "7cznd0NVjR6JBVXc";
        this.timeKey = "ox8TeQgAeuYU1NFq";
        this.countKey = "i57ng118gtiCMdLd";
        this.expiryKey = "KAYCM7iK3DLVe8Nl";
        this.unlockPath = "unlock";
    }

    /**
     * Works on a fresh editor from Prefs2.store and removes only the next-check time stored under
     * expiryKey.
     */
    public final void configureRequest(PrefsStore.Editor editor) {
        PrefsStore.Editor edit = Prefs2.store.edit();
        edit.remove(this.expiryKey);
        edit.apply();
    }

    @Override
    public final int getBillingMethod() {
        return StringResourceIds.billing_method_alipay;
    }

    @Override
    public final boolean isAutoRenewing() {
        return false;
    }

    public final void checkUnlock() {
        String token = getToken();
        // only ask the server again once a token exists and the cached result has expired
        if (!TextUtils.isEmpty(token) && System.currentTimeMillis() >= Prefs2.store.getLong(this.expiryKey)) {
            LicenseApi apiServiceObj = BillingManager.getApi();
            LicenseApi apiService = apiServiceObj == null ? null : apiServiceObj;
            Context context = BillingManager.context;
            apiService.requestUnlock((context != null ? context : null).getPackageName(), this.unlockPath, token).enqueue(new Callback<UnlockInfo>() {
                // A failed request writes nothing, so the stored state and next-check time stay as
                // they were.
                @Override
                public final void onFailure(Call<UnlockInfo> call, Throwable t) {
                }

                @Override
                public final void onResponse(Call<UnlockInfo> call, Response<UnlockInfo> resp) {
                    UnlockInfo response = resp.body();
                    // Only an HTTP 200 response with a parsed body is applied, and anything else
                    // leaves preferences untouched.
                    if (resp.raw().code() == 200 && response != null) {
                        UnlockTask task = UnlockTask.this;
                        // Computed before any write, so it compares the server's expiry with what
                        // getExpiryTime returns before this response is saved.
                        boolean z = task.getExpiryTime() != response.expiry;
                        PrefsStore.Editor edit = Prefs2.store.edit();
                        int i = response.status;
                        // Status 1 hands the editor to writeState, status 3 also sets the child
                        // flag, and any other status saves the fields and then calls
                        // Prefs2.refresh.
                        if (i != 1) {
                            String ce = task.countKey;
                            String te = task.timeKey;
                            String ee = task.expiryKey;
                            if (i != 3) {
                                // 86400000 ms is 24 hours, so a response received at time T blocks
                                // further server checks until T plus one day.
                                edit.putLong(ee, System.currentTimeMillis() + 86400000);
                                edit.putLong(te, response.expiry);
                                edit.putString(ce, response.summary);
                                Prefs2.refresh();
                            } else {
                                ((PrefsImpl.EditorImpl) edit).editor.putBoolean(task.childKey, true);
                                edit.putLong(ee, System.currentTimeMillis() + 86400000);
                                edit.putLong(te, response.expiry);
                                edit.putString(ce, response.summary);
                            }
                        } else {
                            task.writeState(edit);
                        }
                        // All writes of the chosen branch are applied together, and only after
                        // that is BillingManager notified.
                        edit.apply();
                        BillingManager.notifyChanged(z);
                        return;
                    }
                    new RuntimeException();
                }
            });
        }
    }
}

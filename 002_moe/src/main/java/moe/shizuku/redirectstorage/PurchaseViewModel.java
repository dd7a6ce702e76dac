package moe.shizuku.redirectstorage;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import rikka.internal.billingclient.app.BillingClientLifecycle;

/**
 * State of the purchase screen: its texts and products (state, a Resource2 of PurchaseState, from
 * purchase.json of the assets) and
 * the connection to the store, open while the screen lives.
 */
public final class PurchaseViewModel extends AndroidViewModel {
    public final MutableLiveData<Resource2<PurchaseState>> state = new MutableLiveData<>();
    public final BillingClientLifecycle billingClientLifecycle;

    public PurchaseViewModel(Application application) {
        super(application);
        billingClientLifecycle = new BillingClientLifecycle(application, new ArrayList<>(), new ArrayList<>());
        billingClientLifecycle.create();
        try (Reader reader = new InputStreamReader(application.getAssets().open("purchase.json"), StandardCharsets.UTF_8)) {
            state.setValue(new Resource2<>(1, SRApplication.gson.fromJson(reader, PurchaseState.class), NoError.INSTANCE));
        } catch (IOException e) {
            state.setValue(new Resource2<>(2, null, e));
        }
    }

    @Override
    protected void onCleared() {
        billingClientLifecycle.destroy();
    }
}

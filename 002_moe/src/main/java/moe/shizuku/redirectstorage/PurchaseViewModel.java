package moe.shizuku.redirectstorage;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import rikka.internal.billingclient.app.BillingClientLifecycle;

/**
 * State of the purchase screen: its texts and products (state, a Resource2 of PurchaseState) and
 * the connection to the store, open while the screen lives.
 */
public final class PurchaseViewModel extends AndroidViewModel {
    public final MutableLiveData<Resource2<PurchaseState>> state = new MutableLiveData<>();
    public final BillingClientLifecycle billingClientLifecycle;

    public PurchaseViewModel(Application application) {
        super(application);
        billingClientLifecycle = new BillingClientLifecycle(application, new ArrayList<>(), new ArrayList<>());
        billingClientLifecycle.create();
    }

    @Override
    protected void onCleared() {
        billingClientLifecycle.destroy();
    }
}

package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * Click on a row of the purchase screen. kind 0, the Google Play row shown when no plan could be
 * loaded: explains why (launchBillingFlow without a plan); kind 1, the Alipay order row: opens the
 * dialog that takes an Alipay order number.
 */
public final class PurchaseClickAction implements View.OnClickListener {
    public final PlanPurchaseManager manager;
    public final int kind;

    public PurchaseClickAction(PlanPurchaseManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                manager.launchBillingFlow(null);
                break;
            default:
                new UnlockCodeDialog().show(manager.fragment.getChildFragmentManager(), UnlockCodeDialog.class.getName());
                break;
        }
    }
}

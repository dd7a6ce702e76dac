package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * Click on a payment row of the purchase screen: kind 0, redeem, and kind 1, Alipay; both open the
 * dialog that takes a redeem code or an Alipay order number.
 */
public final class PaymentClickAction implements View.OnClickListener {
    public final PlanPurchaseManager manager;
    public final int kind;

    public PaymentClickAction(PlanPurchaseManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        new UnlockCodeDialog().show(manager.fragment.getChildFragmentManager(), UnlockCodeDialog.class.getName());
    }
}

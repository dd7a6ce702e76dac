package moe.shizuku.redirectstorage;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Views of the "my purchase" screen (layout billing_client_my_purchase_fragment); its four buttons
 * (android:id/button1 to 3 and button4) are the order, Google Play manage, Google Play cancel and
 * Alipay renew buttons.
 */
public final class MyPurchaseBinding {
    public final LinearLayout root;
    public final TextView appName;
    public final MaterialButton orderButton;
    public final MaterialButton googlePlayPrimaryButton;
    public final MaterialButton googlePlaySecondaryButton;
    public final MaterialButton alipayButton;
    public final TextView channel;
    public final TextView expireTime;
    public final TextView orderId;
    public final TextView plan;
    public final TextView purchaseTime;
    public final TextView userText;

    public MyPurchaseBinding(LinearLayout root, TextView appName, MaterialButton orderButton,
                             MaterialButton googlePlayPrimaryButton, MaterialButton googlePlaySecondaryButton,
                             MaterialButton alipayButton, TextView channel, TextView expireTime, TextView orderId,
                             TextView plan, TextView purchaseTime, TextView userText) {
        this.root = root;
        this.appName = appName;
        this.orderButton = orderButton;
        this.googlePlayPrimaryButton = googlePlayPrimaryButton;
        this.googlePlaySecondaryButton = googlePlaySecondaryButton;
        this.alipayButton = alipayButton;
        this.channel = channel;
        this.expireTime = expireTime;
        this.orderId = orderId;
        this.plan = plan;
        this.purchaseTime = purchaseTime;
        this.userText = userText;
    }
}

/*
 * Creates a BillingBase from a value made by a static factory call; the int constructor ignores
 * its argument and does the same.
 */
package moe.shizuku.redirectstorage;

public final class DefaultBillingInfo extends BillingBase {
    public DefaultBillingInfo() {
        super(com.google.android.gms.internal.play_billing.l.没收板子());
    }

    public DefaultBillingInfo(int i) {
        super(com.google.android.gms.internal.play_billing.l.没收板子());
    }
}

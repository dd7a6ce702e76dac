package moe.shizuku.redirectstorage;

/**
 * One way of holding a licence (a Play purchase, an unlock code …): the keys under which its
 * purchase is kept in the licence store, Prefs2.store.
 */
public abstract class BaseTask {

    public final String purchaseIdKey;
    public final String orderIdKey;
    public final String purchaseTimeKey;
    public final String expiryTimeKey;
    public final String detailKey;
    public final String autoRenewingKey;

    public BaseTask(String purchaseIdKey, String orderIdKey, String purchaseTimeKey,
                    String expiryTimeKey, String detailKey, String autoRenewingKey) {
        this.purchaseIdKey = purchaseIdKey;
        this.orderIdKey = orderIdKey;
        this.purchaseTimeKey = purchaseTimeKey;
        this.expiryTimeKey = expiryTimeKey;
        this.detailKey = detailKey;
        this.autoRenewingKey = autoRenewingKey;
    }

    /** The plan's billing period as stored with the purchase (ISO-8601, e.g. "P1M"), or null. */
    public String getDuration() {
        return Prefs2.store.getString(detailKey);
    }

    /** Forgets the stored purchase. */
    public void writeTo(PrefsStore.Editor editor) {
        editor.remove(purchaseIdKey).remove(orderIdKey).remove(purchaseTimeKey)
                .remove(expiryTimeKey).remove(detailKey).remove(autoRenewingKey);
    }
}

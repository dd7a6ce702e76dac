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

    /** For a purchase that does not renew (the Kotlin default of the last key, mask 32). */
    public BaseTask(String purchaseIdKey, String orderIdKey, String purchaseTimeKey,
                    String expiryTimeKey, String detailKey, int defaults) {
        this(purchaseIdKey, orderIdKey, purchaseTimeKey, expiryTimeKey, detailKey, (String) null);
    }

    /** The stored purchase, "product@@@token", or "" when there is none. */
    /** When the stored purchase was made, in milliseconds; 0 when none is stored. */
    public long getPurchaseTime() {
        return purchaseTimeKey != null ? Prefs2.store.getLong(purchaseTimeKey, 0L) : 0L;
    }

    public String getPurchaseId() {
        String id = Prefs2.store.getString(purchaseIdKey);
        return id != null ? id : "";
    }

    /** The purchase token of the stored purchase. */
    public String getToken() {
        String id = getPurchaseId();
        int at = id.indexOf("@@@");
        return at >= 0 ? id.substring(at + 3) : id;
    }

    /** The order id of the stored purchase. */
    public String getId() {
        return Prefs2.store.getString(orderIdKey);
    }

    /** When the purchase ends (0: never, -1: not known). */
    public long getExpiryTime() {
        return Prefs2.store.getLong(expiryTimeKey, -1L);
    }

    public boolean isAutoRenewing() {
        return autoRenewingKey != null && Prefs2.store.getBoolean(autoRenewingKey);
    }

    /** Whether the stored purchase should be checked with the licence server again. */
    public boolean shouldRecheck() {
        long expiry = getExpiryTime();
        return expiry > 0 && System.currentTimeMillis() >= expiry;
    }

    /** Whether a purchase is stored that may be relied on now. */
    public boolean canCheck() {
        return !shouldRecheck() && getPurchaseId().length() > 0;
    }

    /** The string resource naming how the licence was bought. */
    public abstract int getBillingMethod();

    /** The plan's billing period as stored with the purchase (ISO-8601, e.g. "P1M"), or null. */
    public String getDuration() {
        return Prefs2.store.getString(detailKey);
    }

    /** Forgets the stored purchase. */
    public void writeState(PrefsStore.Editor editor) {
        editor.remove(purchaseIdKey).remove(orderIdKey).remove(purchaseTimeKey)
                .remove(expiryTimeKey).remove(detailKey);
        if (autoRenewingKey != null) {
            editor.remove(autoRenewingKey);
        }
    }
}

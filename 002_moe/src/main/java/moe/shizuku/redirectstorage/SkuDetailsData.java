package moe.shizuku.redirectstorage;

/**
 * Each field is tagged with the key it is read under. Keys can differ from field names, as
 * isSubscription does from subscription.
 */
public final class SkuDetailsData {

    @FieldAlias("isSubscription")
    private boolean subscription;

    @FieldAlias("availableForPurchase")
    private boolean availableForPurchase;

    @FieldAlias("sku")
    private String sku;

    @FieldAlias("subscriptionPeriod")
    private String subscriptionPeriod;

    public final boolean isSubscription() {
        return subscription;
    }

    public final boolean isAvailableForPurchase() {
        return availableForPurchase;
    }

    public final String getSku() {
        return sku;
    }
}

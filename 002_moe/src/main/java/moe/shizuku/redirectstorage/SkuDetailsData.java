/*
 * A Gson-mapped holder for one SKU's JSON. Each SerializedName key fills the matching private
 * field, and keys absent from the JSON leave false or null. The getters return the parsed values
 * unchanged.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.annotations.SerializedName;

public final class SkuDetailsData {

    @SerializedName("isSubscription")
    private boolean subscription;

    @SerializedName("availableForPurchase")
    private boolean availableForPurchase;

    @SerializedName("sku")
    private String sku;

    @SerializedName("subscriptionPeriod")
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

package moe.shizuku.redirectstorage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The texts of the purchase screens, looked up by index, and the products on sale (purchase.json of
 * the assets).
 */
public final class PurchaseState {

    @SerializedName("strings")
    public List<String> strings;

    @SerializedName("skus")
    public List<SkuDetailsData> skuList;

    @SerializedName("alipay")
    public Alipay alipayInfo;

    public String getString(int index) {
        return strings.get(index);
    }

    public String getText(int index) {
        return strings.get(index);
    }

    /** The Alipay offer: the text shown under its row (price and terms). */
    public static final class Alipay {
        @SerializedName("summary")
        public String summary;

        public String getSummary() {
            return summary;
        }
    }
}

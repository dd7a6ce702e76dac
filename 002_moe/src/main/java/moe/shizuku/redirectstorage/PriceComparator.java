/*
 * Orders SkuDetails ascending by price_amount_micros. optLong gives 0 for a missing key, and
 * Long.compare avoids overflow from subtraction.
 */
package moe.shizuku.redirectstorage;

import com.android.billingclient.api.SkuDetails;

import java.util.Comparator;

/** @noinspection unchecked*/
public final class PriceComparator<T> implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        long p1 = ((SkuDetails) o1).json.optLong("price_amount_micros");
        long p2 = ((SkuDetails) o2).json.optLong("price_amount_micros");
        return Long.compare(p1, p2);
    }
}

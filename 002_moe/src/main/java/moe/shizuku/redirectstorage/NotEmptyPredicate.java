/*
 * A stateless filter over SKU details that is true only for items that are available for purchase
 * and are not subscriptions; INSTANCE is the shared copy.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NotEmptyPredicate extends Lambda implements Function1 {

    public static final NotEmptyPredicate INSTANCE = new NotEmptyPredicate();

    public NotEmptyPredicate() {
        super(1);
    }

    @Override
    public final Object invoke(Object p1) {
        SkuDetailsData it = (SkuDetailsData) p1;
        return it.isAvailableForPurchase() && !it.isSubscription();
    }
}

/*
 * Provides a shared function that maps an event wrapper to the text of its JSON orderId field.
 */
package moe.shizuku.redirectstorage;

import android.text.TextUtils;

public final class OrderIdMapper extends Lambda implements Function1 {
    public static final OrderIdMapper INSTANCE = new OrderIdMapper();

    public OrderIdMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        String str = null;
        String optString = ((EventWrapper) obj).json.optString("orderId");
        // optString returns an empty string when the key is absent. In that case str stays null,
        // and the result is the four-letter string null rather than an empty string.
        if (!TextUtils.isEmpty(optString)) {
            str = optString;
        }
        return String.valueOf(str);
    }
}

package moe.shizuku.redirectstorage;

import android.content.Context;

/**
 * What a confirm button (ConfirmClickListener kind 0) goes on with once the user agreed.
 */
public interface ConfirmTarget {

    void onConfirm(Context context, boolean confirmed);
}

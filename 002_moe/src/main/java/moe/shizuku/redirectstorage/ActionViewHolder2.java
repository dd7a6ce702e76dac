/*
 * A view holder for untyped items that only passes its view to BaseViewHolder and exposes one
 * shared size constant.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class ActionViewHolder2 extends BaseViewHolder<Object> {

    public static final SizeParams SIZE_PARAMS = new SizeParams(8);

    public ActionViewHolder2(View view) {
        super(view);
    }
}

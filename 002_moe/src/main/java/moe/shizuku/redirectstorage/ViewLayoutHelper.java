package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewLayoutHelper extends BaseViewLayoutHelper {
    /**
     * Static flag. After one NoSuchMethodError, every later call from any instance does nothing
     * and leaves the view's bounds unchanged.
     */
    public static boolean useNativeLayout = true;

    // Uses the hidden View API; stops trying once it turns out to be missing
    @SuppressLint("NewApi")
    public void layoutSafely(View view, int left, int top, int right, int bottom) {
        if (useNativeLayout) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                useNativeLayout = false;
            }
        }
    }
}

/*
 * Gives transitions a fixed epicenter: every call returns the same Rect passed to the constructor,
 * whichever transition asks.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Rect;
import android.transition.Transition;

public final class RectEpicenterCallback extends Transition.EpicenterCallback {

    public final Rect epicenter;

    public RectEpicenterCallback(Rect epicenter) {
        this.epicenter = epicenter;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        return epicenter;
    }
}

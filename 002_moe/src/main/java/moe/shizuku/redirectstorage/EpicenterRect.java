/*
 * Gives a transition a fixed rectangle as its epicenter.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Rect;
import android.transition.Transition;

public final class EpicenterRect extends Transition.EpicenterCallback {
    public final Rect rect;

    public EpicenterRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    public Rect onGetEpicenter(Transition transition) {
        // An empty rect, such as one whose bounds were never filled, is treated the same as null,
        // and no epicenter is supplied.
        return rect == null || rect.isEmpty() ? null : rect;
    }
}

/*
 * RecyclerView touch listener that passes each event to a TouchDetector. When the detector's
 * answer changes, it disables the adapter's anchor view while the detector handles touches and
 * enables it again otherwise.
 */
package moe.shizuku.redirectstorage;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final
class TouchHandler
extends RecyclerView.w
{
    public TouchHandler(final TouchDetector detector, final RecyclerFastScrollAdapter adapter) {
        this.detector = detector;
        this.adapter = adapter;
    }

    /**
     * Boxed so that it starts as null; the first updateState call therefore always counts as a
     * change and sets the anchor's state.
     */
    public Boolean enabled;
    public final TouchDetector detector;
    public final RecyclerFastScrollAdapter adapter;

    public final void updateState(final boolean enabled) {
        if (!ObjectChecks.areEqual(this.enabled, enabled)) {
            this.enabled = enabled;
            final View anchor = this.adapter.anchor;
            if (anchor != null) {
                anchor.setEnabled(!enabled);
            }
        }
    }

    @Override
    public final boolean 没收尾巴(final MotionEvent motionEvent) {
        final boolean handleTouch = this.detector.handleTouch(motionEvent);
        this.updateState(handleTouch);
        return handleTouch;
    }

    @Override
    public final void 没收问号(final MotionEvent motionEvent) {
        this.updateState(this.detector.handleTouch(motionEvent));
    }
}

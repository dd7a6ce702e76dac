/*
 * Lets a CoordinatorLayout child be dragged vertically by changing its top-and-bottom offset and
 * then flung with an OverScroller. onInterceptTouchEvent decides on ACTION_DOWN whether a drag
 * starts, onTouchEvent moves the offset on each move through scrollAndClamp, and ACTION_UP starts
 * a fling whose FlingRunnable reposts itself each animation frame until onFlingFinished. Both
 * handlers share the pointer, position, drag flag and velocity tracker; subclasses enable dragging
 * through canDragView and set limits through the offset and range hooks.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.WeakHashMap;

public abstract class FlingBehavior<V extends View> extends ViewOffsetBehavior<V> {
    /**
     * INVALID_POINTER_ID means no pointer is tracked, and move handling then returns false.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * -1 means not yet read; the first intercepted event fills it from ViewConfiguration.
     */
    public int touchSlop = -1;
    public int lastTouchY;
    public boolean isDragging;

    public VelocityTracker velocityTracker;
    public OverScroller scroller;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout parent, V view,
            MotionEvent ev) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isDragging) {
            final int activePointerId = this.activePointerId;
            if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                return false;
            }

            final int pointerIndex = ev.findPointerIndex(activePointerId);
            if (pointerIndex == -1) {
                return false;
            }

            final int y = (int) ev.getY(pointerIndex);
            final int yDiff = Math.abs(y - lastTouchY);
            // Example: slop 8, lastTouchY 100 and y 110 differ by 10, so the event is intercepted
            // and y becomes the new reference.
            if (yDiff > touchSlop) {
                lastTouchY = y;
                return true;
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            // The default canDragView returns false, so the base class never starts a drag; the
            // touch must also land inside the child.
            isDragging = canDragView(view) && parent.isPointInChildBounds(view, x, y);
            if (isDragging) {
                lastTouchY = y;
                activePointerId = ev.getPointerId(0);
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }

                // Touching during a running fling stops it and intercepts at once, skipping the
                // velocity tracker for this down event.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    return true;
                }
            }
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        return false;
    }

    public int scrollAndClamp(CoordinatorLayout parent, V header, int dy, int minOffset,
            int maxOffset) {
        // Here dy is the target offset, not a delta; it is applied only when minOffset is non-zero
        // and the current offset lies within the bounds, and the result is the current minus the
        // new offset, or 0 when nothing changes.
        final int curOffset = getTopAndBottomOffset();
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            dy = CoroutineBuildersKt.clamp(dy, minOffset, maxOffset);
            if (curOffset != dy) {
                if (viewOffsetHelper != null) {
                    // We're set to a new offset, handle it
                    if (viewOffsetHelper.offsetTop != dy) {
                        viewOffsetHelper.offsetTop = dy;
                        viewOffsetHelper.updateOffsets();
                    }
                } else {
                    // With no offset helper yet, the value is kept in pendingOffset instead.
                    pendingOffset = dy;
                }
                final int consumed = curOffset - dy;
                return consumed;
            }
        }

        return 0;
    }

    @Override
    public final boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        boolean conflict = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);

                    final float yVel = velocityTracker.getYVelocity(activePointerId);

                    // The fling range runs from minus the scroll range up to 0, e.g. -200 to 0 for
                    // a 200 px tall view with the default hook; velocity is in pixels per second.
                    final int scrollRange = -getScrollRange((V) child);
                    // An earlier fling's runnable is removed first so only one drives the
                    // scroller.
                    if (flingRunnable != null) {
                        child.removeCallbacks(flingRunnable);
                        flingRunnable = null;
                    }

                    if (scroller == null) {
                        scroller = new OverScroller(child.getContext());
                    }

                    scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(yVel), 0, 0,
                            scrollRange, 0);

                    if (scroller.computeScrollOffset()) {
                        flingRunnable = new FlingRunnable(parent, child);
                        WeakHashMap<View, ViewAnimatorWrapper> map = ViewCompatHelper.animatorMap;
                        ViewCompatHelper.AnimationImpl.postOnAnimation(child, flingRunnable);
                    } else {
                        onFlingFinished(child, parent);
                    }
                    // No break here: ACTION_UP falls into the ACTION_CANCEL cleanup, and conflict
                    // keeps the event reported as handled after isDragging is cleared.
                    conflict = true;
                }
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = ev.getActionIndex();
                // Tracking switches to index 1 when index 0 lifts, otherwise to index 0, and
                // lastTouchY is rebased on that pointer so the next move does not jump.
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                activePointerId = ev.getPointerId(newPointerIndex);
                lastTouchY = (int) (ev.getY(newPointerIndex) + 0.5f);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex =
                        ev.findPointerIndex(activePointerId);

                // Early return if we don't have a valid pointer index
                if (activePointerIndex == -1) {
                    return false;
                }

                final int y = (int) ev.getY(activePointerIndex);
                int dy = lastTouchY - y;

                lastTouchY = y;

                final int minOffset = getMinDragOffset((V) child);
                // dy becomes a target: getMaxDragOffset, the current offset by default, minus the
                // finger delta, with getMinDragOffset and 0 as bounds; e.g. offset -20, last y
                // 100, new y 110 gives delta -10, target -10 and -10 consumed.
                dy = getMaxDragOffset() - dy;
                scrollAndClamp(parent, child, dy, minOffset, 0);
                break;
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        return isDragging || conflict;
    }

    public void onFlingFinished(View view, CoordinatorLayout parent) {
    }

    public int getMaxDragOffset() {
        return getTopAndBottomOffset();
    }

    public int getMinDragOffset(V view) {
        return -view.getHeight();
    }

    public final void scrollToOffset(CoordinatorLayout coordinatorLayout, View view, int offset) {
        // The extreme bounds pass the range check for any current offset, so each fling step
        // applies the scroller's position whenever it differs.
        scrollAndClamp(coordinatorLayout, (V) view, offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public int getScrollRange(V header) {
        return header.getHeight();
    }

    public boolean canDragView(V view) {
        return false;
    }

    public FlingRunnable flingRunnable;

    public final class FlingRunnable implements Runnable {
        public final CoordinatorLayout parentLayout;
        public final V targetView;

        public FlingRunnable(CoordinatorLayout CoordinatorLayout, V view) {
            this.parentLayout = CoordinatorLayout;
            this.targetView = view;
        }

        @Override
        public final void run() {
            View view = this.targetView;
            if (view != null) {
                FlingBehavior<V> behavior = FlingBehavior.this;
                OverScroller scroller = behavior.scroller;
                if (scroller != null) {
                    // Each frame moves the view to the scroller's current Y and reposts this
                    // runnable; once the scroller has finished, onFlingFinished runs instead.
                    if (scroller.computeScrollOffset()) {
                        behavior.scrollToOffset(this.parentLayout, view, behavior.scroller.getCurrY());
                        WeakHashMap<View, ViewAnimatorWrapper> map = ViewCompatHelper.animatorMap;
                        ViewCompatHelper.AnimationImpl.postOnAnimation(view, this);
                    } else {
                        behavior.onFlingFinished(view, this.parentLayout);
                    }

                }
            }
        }
    }
}

/*
 * Touch listener that, on each finger release, tells a ClickDebouncer whether this release
 * followed the previous one within 300 ms, then stamps the release time; it never consumes the
 * event.
 */
package moe.shizuku.redirectstorage;

import android.view.MotionEvent;
import android.view.View;

public final class ClickDebounceListener implements View.OnTouchListener {

    public final ClickDebouncer target;

    public ClickDebounceListener(ClickDebouncer target) {
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ClickDebouncer debouncer = target;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long elapsed = System.currentTimeMillis() - debouncer.lastTouchTime;
            // A release more than 300 ms after the previous one is not a repeat.
            if (!(elapsed >= 0L && elapsed <= 300L)) {
                debouncer.repeatedTouch = false;
            }
            // onTouchUp runs with repeatedTouch still true from the previous release when the gap
            // was 0 to 300 ms, and false otherwise, including when the clock moved backwards.
            debouncer.onTouchUp();
            debouncer.repeatedTouch = true;
            debouncer.lastTouchTime = System.currentTimeMillis();
        }
        // Returning false lets the view go on handling the touch, so normal clicks still fire.
        return false;
    }
}

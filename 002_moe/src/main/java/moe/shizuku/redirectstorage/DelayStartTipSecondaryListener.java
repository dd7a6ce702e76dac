package moe.shizuku.redirectstorage;

import android.view.View;

import java.util.Queue;

/**
 * Cancel button of the delay-start tip: the tip is not shown again (pref delay_start_tip), and the
 * next tip of the queue takes its place.
 */
public final class DelayStartTipSecondaryListener implements View.OnClickListener {
    public final RedirectFragment fragment;

    public DelayStartTipSecondaryListener(RedirectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        view.setOnClickListener(null);
        AppPrefs.getPreferences().edit().putBoolean("delay_start_tip", false).apply();
        final Queue<RedirectFragment.TipItem> queue = fragment.getViewModel().pendingEvents;
        if (queue != null) {
            queue.poll();
        }
        fragment.updateTipView();
    }
}

/*
 * Handles a click by opening the settings activity with a start-up action, then dropping the head
 * of the view model's pending tip queue and refreshing the fragment's tip view.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Queue;

import moe.shizuku.redirectstorage.component.settings.SettingsActivity;

public final class OpenSettingsClickListener implements View.OnClickListener {
    public final RedirectFragment fragment;

    public OpenSettingsClickListener(RedirectFragment fragment0) {
        this.fragment = fragment0;
    }

    @Override
    public final void onClick(View view) {
        final RedirectFragment fragment = this.fragment;
        // Clearing the listener first keeps a second tap on the same view from starting settings
        // again or polling another queue entry.
        view.setOnClickListener(null);
        final Context context = fragment.getContext();
        // When getContext returns null, the activity start is skipped, but the queue is still
        // polled and the tip view refreshed.
        if (context != null) {
            context.startActivity(new Intent(context, SettingsActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setAction("moe.shizuku.redirectstorage.settings.START_UP"));
        }
        final Queue<RedirectFragment.TipItem> queue = fragment.getViewModel().pendingEvents;
        if (queue != null) {
            // poll drops the head entry, and on an empty queue it returns null instead of
            // throwing.
            queue.poll();
        }
        fragment.updateTipView();
    }
}

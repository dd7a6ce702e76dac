/*
 * When state is saved, sends ON_STOP to the host Activity2's lifecycle registry and returns an
 * empty Bundle, so no state is carried through it.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public final class StateSaver implements StateRegistry.Saver {
    public final Activity2 host;

    public StateSaver(Activity2 host) {
        this.host = host;
    }

    @Override
    public Bundle saveState() {
        Activity2 relyActivity;
        // repeat the check on the host until it reports false
        do {
            relyActivity = host;
        } while (Activity2.hasParent(relyActivity.getParentActivity()));

        // The event is dispatched before the Bundle is returned, so lifecycle observers see
        // ON_STOP inside the save call.
        relyActivity.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);

        return new Bundle();
    }
}

/*
 * A click handler whose fixed position picks the action. Position 0 saves every task's state to
 * preferences and opens ManageSpaceActivity; any other position opens StarterActivity from the
 * hosting BaseActivity.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.view.View;


public final class NavigationClickListener implements View.OnClickListener {
    public final int position;

    public NavigationClickListener(int position) {
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (position) {
            case 0:
                Context context = v.getContext();
                PrefsStore.Editor editor = Prefs2.store.edit();
                // Every task writes into the same editor, and apply runs once after the loop, so
                // all states are stored together before the refresh and the activity start.
                for (BaseTask task : Prefs2.getTasks()) {
                    task.writeState(editor);
                }
                editor.apply();
                Prefs2.refresh();
                context.startActivity(
                        new Intent(context,
                                ManageSpaceActivity.class));
                break;
            default:
                BaseActivity activity = (BaseActivity) CoroutineUtils.unwrap(v.getContext());
                // If no activity can be unwrapped from the view's context, the click does nothing.
                if (activity != null) {
                    activity.startActivity(
                            new Intent(activity,
                                    StarterActivity.class));
                }
                break;
        }
    }
}

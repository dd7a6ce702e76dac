package moe.shizuku.redirectstorage;

import android.content.Intent;
import android.view.View;

import moe.shizuku.redirectstorage.component.starter.StarterActivity;

/**
 * One listener for three buttons, with id picking the action.
 */
public final class NavigationClickListener2 implements View.OnClickListener {
    public final int id;

    public NavigationClickListener2(int id) {
        this.id = id;
    }

    @Override
    public final void onClick(View view) {

            switch(id) {
                case 0:
                    BaseActivity authenticatedActivity = (BaseActivity) MiscUtils.findActivity(view.getContext());
                    // With no activity behind the view's context, the click does nothing.
                    if (authenticatedActivity == null) return;

        authenticatedActivity.startActivity(new Intent(authenticatedActivity, StarterActivity.class));
                                break;

                case 1:
                    // Refresh is only requested by broadcast; receivers do the work.
                    BroadcastSender.getInstance(view.getContext()).send(new Intent(("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_HOME")));
                    break;

        // Any id other than 0 or 1 finishes this activity and those below it in the task with the
        // same affinity.
        default:
                BaseActivity activity = (BaseActivity) MiscUtils.findActivity(view.getContext());
                if (activity == null) return;

                activity.finishAffinity();
        break;
        }
    }
}

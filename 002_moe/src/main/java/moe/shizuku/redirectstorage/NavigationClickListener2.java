/*
 * Click listener whose id picks one of three actions. 0 starts StarterActivity, 1 sends the
 * REQUEST_REFRESH_HOME action as a local broadcast, and any other id calls finishAffinity on the
 * activity. Both activity cases unwrap the view's context to a BaseActivity and do nothing when
 * that yields null.
 */
package moe.shizuku.redirectstorage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;


public final class NavigationClickListener2 implements View.OnClickListener {
    public final int id;

    public NavigationClickListener2(int id) {
        this.id = id;
    }

    @Override
    public final void onClick(View view) {

            switch(id) {
                case 0:
                    BaseActivity authenticatedActivity = (BaseActivity) CoroutineUtils.unwrap(view.getContext());
                    if (authenticatedActivity == null) return;

        authenticatedActivity.startActivity(new Intent(authenticatedActivity, StarterActivity.class));
                                break;

                case 1:
                    LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent(("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_HOME")));
                    break;

        default:
                BaseActivity activity = (BaseActivity) CoroutineUtils.unwrap(view.getContext());
                if (activity == null) return;

                activity.finishAffinity();
        break;
        }
    }
}

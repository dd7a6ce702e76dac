package moe.shizuku.redirectstorage;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments: local broadcast receivers registered here live until the fragment
 * is destroyed.
 */
public class BaseFragment extends DialogFragment {

    public final List<BroadcastReceiver> receivers = new ArrayList<>();

    public final LocalBroadcastManager getBroadcastManager() {
        return LocalBroadcastManager.getInstance(requireContext());
    }

    /** Calls callback with (context, intent) for each local broadcast of action. */
    public final void registerAction(String action, TwoArgConsumer callback) {
        IntentCallbackReceiver receiver = new IntentCallbackReceiver(action, callback);
        getBroadcastManager().registerReceiver(receiver, new IntentFilter(action));
        receivers.add(receiver);
    }

    /** Whether the fragment handled a back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** Lets a subclass set up the dialog window once it exists. */
    public void setupWindow() {
    }

    @Override
    public void onDestroy() {
        for (BroadcastReceiver receiver : receivers) {
            getBroadcastManager().unregisterReceiver(receiver);
        }
        receivers.clear();
        super.onDestroy();
    }
}

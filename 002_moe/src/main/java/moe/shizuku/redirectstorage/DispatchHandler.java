package moe.shizuku.redirectstorage;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.ViewModelKt;
import android.content.Intent;
import android.content.Context;
import androidx.preference.Preference;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function0;

/**
 * Observers of several screens; kind picks the branch and what target is.
 */
public final class DispatchHandler implements Observer<Object>, Preference.OnPreferenceChangeListener, TwoArgConsumer<Context, Intent>, Function0<Object> {
    public final int kind;
    public final Object target;

    public DispatchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        // kind 10: the purchase screen's view model of the dialog's activity
        return new ViewModelProvider(((Fragment) target).requireActivity()).get(PurchaseViewModel.class);
    }

    @Override
    public void accept(Context context, Intent intent) {
        // the file monitor's mode changed: its records are cleared and loaded again
        FileMonitorViewModel viewModel = ((MonitorFragment) target).getViewModel();
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new FileMonitorResetContinuation(viewModel, null));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // a module switch whose value the module store keeps
        return true;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            default: {
                // the licence changed: the home menu shows or hides its unlock entry again
                MainActivity2 activity = (MainActivity2) target;
                if (activity.overflowMenu != null) {
                    activity.onPrepareOptionsMenu(activity.overflowMenu.getMenu());
                }
                break;
            }
        }
    }
}

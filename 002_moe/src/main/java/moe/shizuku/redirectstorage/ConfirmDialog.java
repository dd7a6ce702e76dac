package moe.shizuku.redirectstorage;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Asks before restoring purchases: OK asks Google Play again for this account's purchases.
 */
public final class ConfirmDialog extends BaseAlertDialogFragment {

    @Override
    public void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
        builder.setTitle(R.string.restore_purchase_title);
        builder.setMessage(R.string.restore_purchase_message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            Context context = requireContext().getApplicationContext();
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(requireActivity()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> ServiceLocator.billing.getValue().checkOnce((Application) context, null, null, (Continuation) continuation));
        });
        builder.setNegativeButton(android.R.string.cancel, null);
    }
}

/*
 * When onTorpedoApproach runs, it launches the application's startup block on the IO dispatcher in
 * the global scope. It then sets ServiceState.ready from ServiceClient.initialized when a client
 * instance exists, or to false when none does. The launch returns without waiting for the block,
 * and an exception from the lookup leaves ready unchanged.
 */
package moe.shizuku.redirectstorage;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import com.google.gson.Gson;

public final class SettingsInitializer
    implements ServiceClient.TorpedoListener {

    @Override
    public void onTorpedoApproach() {
        final Gson gson = SRApplication.gson;
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SRApplication.StartupBlock(null));

        try {
            ServiceState.ready = null != ServiceClient.getInstance() ? ServiceClient.initialized : false;
        } catch (final Exception ignored) {
        }
    } // onTorpedoApproach
}

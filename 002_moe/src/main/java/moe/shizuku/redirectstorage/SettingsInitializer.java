package moe.shizuku.redirectstorage;

import kotlinx.coroutines.GlobalScope;
import com.google.gson.Gson;

public final class SettingsInitializer
    implements ServiceClient.TorpedoListener {

    @Override
    public void onTorpedoApproach() {
        final Gson gson = SRApplication.gson;
        // Starts the startup block on the background dispatcher without waiting for it to finish.
        CoroutineBuilders.launch(
            GlobalScope.INSTANCE,
            CoroutineDispatchers.BACKGROUND,
            new SRApplication$StartupBlock(null),
            2
        );

        try {
            // ready is false when there is no client instance; an exception leaves the previous
            // value unchanged.
            ServiceState.ready = null != ServiceClient.getInstance() ? ServiceClient.connected : false;
        } catch (final Exception ignored) {
        }
    } // onTorpedoApproach
}

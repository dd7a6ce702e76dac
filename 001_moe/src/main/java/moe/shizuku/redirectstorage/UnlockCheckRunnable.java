/*
 * Startup step run on the service handler. Under the service's monitor it checks whether user 0 is
 * unlocked and whether its Android directory is writable, and re-posts itself every second until
 * both hold. It then applies any saved media path and starts the app watcher, installer callback
 * and config watcher in that order. Last, it re-adds each saved observer whose package and user
 * still have a redirect entry.
 */
package moe.shizuku.redirectstorage;

import android.text.TextUtils;

import java.io.File;

import moe.shizuku.redirectstorage.compat.ApiCompat;
import moe.shizuku.redirectstorage.utils.Logger;
import moe.shizuku.redirectstorage.utils.MediaPathProvider;
import moe.shizuku.redirectstorage.utils.PathHelper;

class UnlockCheckRunnable implements Runnable {

    final RedirectManagerService owner;

    UnlockCheckRunnable(RedirectManagerService ref) {
        owner = ref;
    }

    @Override
    public void run() {
        synchronized (owner) {
            try {
                // A failing check is only logged. unlocked keeps its previous value, which then
                // decides the branch below.
                owner.unlocked = ApiCompat.isUserUnlocked(0);
            } catch (Throwable tr) {
                Logger.log("Can't isUserUnlocked.", tr);
            }

            if (!owner.unlocked) {
                // Re-posts this same runnable instead of looping, so the handler thread is not
                // blocked while waiting.
                owner.handler.postDelayed(this, 1000);
                Logger.info("Not unlocked, wait 1s...");
            } else {
                File android = PathHelper.resolve(0, "Android");
                // Being unlocked is not enough: the code also waits until user 0's Android
                // directory can be written, polling the same way.
                if (!android.canWrite()) {
                    owner.handler.postDelayed(this, 1000);
                    Logger.info("Not decrypted, wait 1s...");
                } else {
                    if (owner.config != null && !TextUtils.isEmpty(owner.config.mediaPath)) {
                        // Logs the provider's path before applyMediaPath runs; the log below shows
                        // it afterwards.
                        Logger.log("saved media path is %s", MediaPathProvider.get());

                        owner.applyMediaPath(owner.config.mediaPath);
                    }

                    Logger.log("media path is %s", MediaPathProvider.get());

                    // These three steps run only once the checks pass, and only on this pass,
                    // because the runnable is not re-posted afterwards.
                    owner.startAppWatcher();
                    owner.registerInstallerCallback();
                    owner.startConfigWatcher();

                    if (owner.config != null && owner.config.observers != null) {
                        Logger.info("Unlocked, add observers.");

                        // saveScheduled is held true while the observers are re-added and set
                        // false afterwards, all under the same monitor that ReloadRunnable takes
                        // before clearing the flag.
                        owner.saveScheduled = true;

                        for (ObserverInfo info : owner.config.observers) {
                            // Builds a key from the observer's package name and user id and checks
                            // it with contains, which uses RedirectPackageInfo's equals. Observers
                            // whose package has no redirect entry are skipped.
                            if (owner.config.packages.contains(
                                    new RedirectPackageInfo(info.packageName, info.userId))) {
                                try {
                                    // A failure for one observer is logged, and the loop continues
                                    // with the next.
                                    owner.addObserver(info);
                                } catch (Exception e) {
                                    Logger.log("addObserver", e);
                                }
                            }
                        }

                        owner.saveScheduled = false;

                        Logger.info("Observers added.");
                    } else {
                        Logger.info("Unlocked.");
                    }
                }
            }
        }
    }
}

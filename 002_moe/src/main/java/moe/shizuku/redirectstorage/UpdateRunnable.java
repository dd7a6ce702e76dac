/*
 * Applies an UpdateTask to its registry. It copies the task's version into the registry and, when
 * the registry is marked dirty, removes entries whose version equals targetVersion. It then
 * dispatches the task's callback.
 */
package moe.shizuku.redirectstorage;

import java.util.Collection;

public final class UpdateRunnable implements Runnable {

    public final UpdateTask owner;

    public UpdateRunnable(UpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        UpdateTask task = owner;
        Registry registry = task.registry;
        registry.version = task.version;
        if (registry.dirty) {
            for (Registry.Entry entry
                    : (Collection<Registry.Entry>) registry.entries.values()) {
                if (entry.version == registry.targetVersion) {
                    registry.remove(entry);
                }
            }
        }
        task.registry.dispatch(task.callback);
    }
}

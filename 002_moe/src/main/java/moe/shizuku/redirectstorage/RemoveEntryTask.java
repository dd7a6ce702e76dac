/*
 * A background task that cancels one redirect entry through the store's controller and then
 * removes it from the store's entries while holding the store's lock.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.util.List;

public final class RemoveEntryTask extends AbstractTask {

    public final RedirectStore owner;
    public final int entryId;
    public final List list;

    public RemoveEntryTask(String name, RedirectStore store, int id, List list, boolean ownList) {
        super(name, true);
        this.owner = store;
        this.entryId = id;
        this.list = list;
    }

    @Override
    public long execute() {
        try {
            // If the controller throws IOException, the entry stays in entries and the failure is
            // swallowed; execute returns -1 either way.
            owner.controller.remove(entryId, Reason.CANCEL);

            synchronized (owner) {
                owner.entries.remove(entryId);
            }
        } catch (IOException e) {
            // ignore
        }

        return -1;
    }

}

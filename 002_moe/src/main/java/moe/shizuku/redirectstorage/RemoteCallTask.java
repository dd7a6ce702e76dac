/*
 * Asks the owning worker's mount manager service to refresh a range, passing the stored start and
 * end plus true. An IOException goes to the manager's reportError, and execute always returns -1.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public final class RemoteCallTask extends RemoteTask {

    public final RemoteMountManager.Worker owner;
    public final int rangeStart;
    public final int rangeEnd;

    /**
     * The range argument becomes rangeStart and the mode argument becomes rangeEnd.
     */
    public RemoteCallTask(String query, RemoteMountManager.Worker worker, int range, int mode) {
        super(query, true);
        owner = worker;
        rangeStart = range;
        rangeEnd = mode;
    }

    @Override
    public final long execute() {
        RemoteMountManager manager = owner.manager;
        int start = rangeStart;
        int end = rangeEnd;
        try {
            manager.service.refresh(start, end, true);
        } catch (IOException e) {
            manager.reportError(e);
        }
        return -1L;
    }
}

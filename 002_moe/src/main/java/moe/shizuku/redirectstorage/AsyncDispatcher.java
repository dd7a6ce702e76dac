/*
 * Hands each dispatch request off to an executor: handle packs the request, its options, the
 * callback and this dispatcher into a DispatchTask and submits it, so handle returns without
 * waiting for the work. The store, cache, repository and scheduler sit in public fields, and the
 * task receives this dispatcher itself.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class AsyncDispatcher implements Dispatcher {
    /**
     * Logs under the DispatchRuntime class name, not this class's own name.
     */
    public static final Logger logger = Logger.getLogger(DispatchRuntime.class.getName());
    public final Executor executor;
    public final Scheduler scheduler;
    public final Store store;
    public final Cache cache;
    public final Repository repository;

    public AsyncDispatcher(
            Executor executor,
            Store store,
            Cache cache,
            Repository repository,
            Scheduler scheduler) {
        this.executor = executor;
        this.store = store;
        this.cache = cache;
        this.repository = repository;
        this.scheduler = scheduler;
    }

    @Override
    public final void handle(final DispatchRequest request, Options options, Builder callback) {
        DispatchTask asyncRequest = new DispatchTask(this, callback, request, options);
        // The task runs on whatever thread the executor supplies.
        executor.execute(asyncRequest);
    }
}

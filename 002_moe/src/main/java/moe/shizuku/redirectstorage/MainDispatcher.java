/*
 * Coroutine dispatcher singleton that hands every block to the default scheduler, tagged with the
 * blocking task context.
 */
package moe.shizuku.redirectstorage;

public final class MainDispatcher extends CoroutineDispatcher {
   public static final MainDispatcher INSTANCE = new MainDispatcher();

   @Override
   public final void dispatch(CoroutineContext context, Runnable block) {
      SchedulerDispatcher dispatcher = DispatcherDefaults.DEFAULT_SCHEDULER;
      TaskContext taskContext = TaskContexts.BLOCKING;
      // Each call submits the block directly without reading the coroutine context, so that
      // argument does not affect where the block runs.
      dispatcher.scheduler.dispatch(block, taskContext, false);
   }
}

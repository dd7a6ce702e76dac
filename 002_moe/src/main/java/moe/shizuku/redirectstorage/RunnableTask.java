/*
 * Wraps a Runnable as a ScheduledTask with a time and an owning scheduler. run() executes it and
 * then always calls onTaskFinished, even if the runnable throws. toString() identifies the wrapped
 * task for debugging.
 */
package moe.shizuku.redirectstorage;

public final class RunnableTask extends ScheduledTask {

  public final Runnable runnable;

  public RunnableTask(Runnable runnable, long time, TaskScheduler scheduler) {
    super(time, scheduler);
    this.runnable = runnable;
  }

  @Override
  public final void run() {
    try {
      runnable.run();
    } finally {
      scheduler.onTaskFinished();
    }
  }

  @Override
  public final String toString() {
    final Runnable task = this.runnable;
    return "Task["
        + task.getClass().getSimpleName()
        + "@"
        + DebugUtils.identityHash(task)
        + ", "
        + time
        + ", "
        + scheduler
        + "]";
  }
}

/*
 * Passes a cancel signal on to the wrapped task by calling its cancel method when onCancel fires.
 */
package moe.shizuku.redirectstorage;

public final class CancelListener2 implements CancelSignal.OnCancelListener {
   public final CancellableTask task;

   public CancelListener2(CancellableTask task) {
      this.task = task;
   }

   @Override
   public final void onCancel() {
      this.task.cancel();
   }
}

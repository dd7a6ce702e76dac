/*
 * Creates the scheduler singletons once, when this class loads, passing each through
 * SchedulerHooks.init as a Callable. Each holder class builds its INSTANCE when first touched, and
 * in this class only a callable's call() touches a holder. Only the SingleHolder result (primary)
 * and the IoHolder result (secondary) are kept.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.Callable;

public final class Schedulers {
   public static final Scheduler2 primary = SchedulerHooks.init(new SingleCallable());
   public static final Scheduler2 secondary;

   static {
      // The computation scheduler returned here is not stored, and neither is the new-thread one
      // below.
      SchedulerHooks.init(new ComputationCallable());
      secondary = SchedulerHooks.init(new IoCallable());
      int trampoline = TrampolineScheduler2.INIT_MARKER;
      SchedulerHooks.init(new NewThreadCallable());
   }

   public static final class ComputationCallable implements Callable {
      @Override
      public final Object call() {
         return ComputationHolder.INSTANCE;
      }
   }

   public static final class SingleCallable implements Callable {
      @Override
      public final Object call() {
         return SingleHolder.INSTANCE;
      }
   }

   public static final class NewThreadCallable implements Callable {
      @Override
      public final Object call() {
         return NewThreadHolder.INSTANCE;
      }
   }

   public static final class IoCallable implements Callable {
      @Override
      public final Object call() {
         return IoHolder.INSTANCE;
      }
   }

   public static final class NewThreadHolder {
      public static final NewThreadScheduler2 INSTANCE = new NewThreadScheduler2();
   }

   public static final class IoHolder {
      public static final IoScheduler2 INSTANCE = new IoScheduler2();
   }

   public static final class ComputationHolder {
      public static final ComputationScheduler2 INSTANCE = new ComputationScheduler2();
   }

   public static final class SingleHolder {
      public static final SingleScheduler2 INSTANCE = new SingleScheduler2();
   }
}

/*
 * Chooses the coroutine Main dispatcher once, when the class initializes. It loads every
 * MainDispatcherSource the service loader finds, selects the one with the highest priority and
 * asks it to build the dispatcher from the full list. If no source exists or building fails, the
 * initializer throws, which the JVM reports as ExceptionInInitializerError on first use of the
 * class.
 */
package moe.shizuku.redirectstorage;

import java.util.Iterator;
import java.util.List;

public final class MainDispatcherLoader {
   public static final MainDispatcher2 mainDispatcher;

   static {
      // read for its class initialization
      int configFlag = CoroutineConfig.initFlag;
      MainDispatcher2 dispatcher = null;
      String fastLoaderProperty = null;
      try {
         fastLoaderProperty = System.getProperty("kotlinx.coroutines.fast.service.loader");
      } catch (SecurityException e) {
         // property access is not permitted; the default applies
      }

      if (fastLoaderProperty != null) {
         Boolean.parseBoolean(fastLoaderProperty);
      }

      IteratorSequence sequence = new IteratorSequence(FactoryServiceLoader.iterate());
      ItemCollection providers = sequence;
      // The loaded sequence is wrapped so it can be iterated only once, unless it already is
      // single-use. It is then copied into a read-only list that is both searched and passed to
      // the chosen source.
      List factories = ListUtils.toReadOnly(SequenceUtils.toMutableList(!(providers instanceof SingleUseSequence) ? new SingleUseSequence(sequence) : providers));

      // pick the factory with the highest priority
      Iterator iterator = factories.iterator();
      Object best;
      if (!iterator.hasNext()) {
         best = null;
      } else {
         best = iterator.next();
         if (iterator.hasNext()) {
            int bestPriority = ((MainDispatcherSource)best).getPriority();

            do {
               Object candidate = iterator.next();
               int priority = ((MainDispatcherSource)candidate).getPriority();
               // The strict comparison keeps the earliest of equal priorities: for priorities 0,
               // 2, 2 the second source wins.
               if (bestPriority < priority) {
                  best = candidate;
                  bestPriority = priority;
               }
            } while(iterator.hasNext());
         }
      }

      MainDispatcherSource factory = (MainDispatcherSource)best;
      if (factory != null) {
         try {
            // Any Throwable from creation is caught and leaves dispatcher null, so the check below
            // reports the missing Main dispatcher.
            dispatcher = factory.createDispatcher(factories);
         } catch (Throwable e) {
            factory.getErrorHint();
         }
      }

      if (dispatcher == null) {
         throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
      }

      mainDispatcher = dispatcher;
   }
}

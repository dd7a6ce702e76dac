/*
 * Kotlin one-argument function that calls onTemplateRemoved with the stored template on the
 * listener it receives, then returns Unit; the argument must be a MountEventListener.
 */
package moe.shizuku.redirectstorage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MountDirsLambda extends Lambda implements Function1 {
   public final MountDirsTemplate template;

   public MountDirsLambda(MountDirsTemplate template) {
      super(1);
      this.template = template;
   }

   @Override
   public final Object invoke(Object listener) {
      ((MountEventListener)listener).onTemplateRemoved(this.template);
      return Unit.INSTANCE;
   }
}

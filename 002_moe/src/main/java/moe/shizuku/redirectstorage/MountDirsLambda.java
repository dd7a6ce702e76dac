package moe.shizuku.redirectstorage;

/**
 * Tells a MountEventListener that the captured template was removed, and returns Unit.
 */
public final class MountDirsLambda extends FunctionBase implements DialogCallback {
   public final MountDirsTemplate template;

   public MountDirsLambda(MountDirsTemplate template) {
      super(1);
      this.template = template;
   }

   @Override
   public final Object invoke(Object listener) {
      ((MountEventListener)listener).onTemplateRemoved(this.template);
      return UnitInstance.INSTANCE;
   }
}

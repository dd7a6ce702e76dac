/*
 * Base schema event whose only customization is the fixed event name.
 */
package moe.shizuku.redirectstorage;

public final class CommonSchemaEvent extends BaseSchemaEvent {
   @Override
   public final String getEventName() {
      return "commonSchemaEvent";
   }
}

/*
 * A factory whose createFactory returns a new StartSessionCommand on every call.
 */
package moe.shizuku.redirectstorage;

public final class ChannelFactory extends BaseFactory {
   @Override
   public final Page createFactory() {
      return new StartSessionCommand();
   }
}

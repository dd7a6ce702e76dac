/*
 * A factory whose createEncoder returns a new StartServiceInfo on each call.
 */
package moe.shizuku.redirectstorage;

public final class ParserFactory extends BaseFactory {
    @Override
    public final Page createEncoder() {
        return new StartServiceInfo();
    }
}

/*
 * Discards whatever an input stream reports as available, looping until available() returns 0 and
 * ignoring IOException; data not yet arrived is not waited for.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public final class StreamUtils {

    public static void drain(java.io.InputStream in) {
        try {
            while (true) {
                if (in.available() == 0) {
                    break;
                }
                in.skip(in.available());
            }
        } catch (IOException ignored) {

        }
    }
}

/*
 * An IOException for a shell process that ended unexpectedly, with a fixed message.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public final class ShellTerminatedException extends IOException {

    public ShellTerminatedException() {
        super("Shell terminated unexpectedly");
    }
}

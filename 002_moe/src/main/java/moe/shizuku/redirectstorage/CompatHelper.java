/*
 * Static pass-throughs to newer platform calls on Window, WindowInsets.Builder, FileUtils and
 * Notification.Action.Builder, so callers reach each of them through one class.
 */
package moe.shizuku.redirectstorage;

import android.app.Notification;
import android.graphics.Insets;
import android.os.FileUtils;
import android.view.Window;
import android.view.WindowInsets;

import java.io.FileDescriptor;
import java.io.IOException;

public final class CompatHelper {
    /**
     * Stops the system from drawing its contrast scrim behind the navigation bar.
     */
    public static void disableNavigationBarContrast(Window window) {
            window.setNavigationBarContrastEnforced(false);
    }

    /** Lets the system draw its contrast scrim behind the navigation bar again. */
    public static void enableNavigationBarContrast(Window window) {
            window.setNavigationBarContrastEnforced(true);
    }

    public static void setTappableInsets(WindowInsets.Builder builder, Insets insets) {
            builder.setTappableElementInsets(insets);
    }

    /**
     * Copies from in to out with no cancellation signal and no executor, and returns the number of
     * bytes copied.
     */
    public static long copyFile(FileDescriptor in, FileDescriptor out, FileUtils.ProgressListener callback) throws IOException {
            return FileUtils.copy(in, out, null, null, callback);
    }

    /**
     * The boolean named builder is the contextual flag set on the action.
     */
    public static void setContextual(Notification.Action.Builder action, boolean builder) {
            action.setContextual(builder);
    }
}

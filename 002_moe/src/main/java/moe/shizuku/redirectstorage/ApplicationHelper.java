/*
 * Returns the Context as an SRApplication: the context itself if it already is one, otherwise its
 * application context cast to SRApplication.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;

public final class ApplicationHelper {
    public static final SRApplication asApplication(Context context) {
        if (context instanceof SRApplication) {
            return (SRApplication) context;
        }
        return (SRApplication) context.getApplicationContext();
    }
}

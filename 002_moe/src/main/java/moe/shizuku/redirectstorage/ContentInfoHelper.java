/*
 * Static helper that attaches a Bundle of extras to a ContentInfo.Builder through setExtras.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.ContentInfo;

public final class ContentInfoHelper {

    public static void applyExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}

package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Draws app icons into square bitmaps of one size. When the device's icons are adaptive, a legacy
 * icon is shrunk to the adaptive icon's safe zone so both kinds look the same size.
 */
public final class IconLoader {

    public final int size;
    public final Context context;
    public final boolean shrinkNonAdaptiveIcons;

    public IconLoader(int size, Context context, boolean shrinkNonAdaptiveIcons) {
        this.size = size;
        this.context = context;
        this.shrinkNonAdaptiveIcons = shrinkNonAdaptiveIcons;
    }

    public Bitmap createIconBitmap(ApplicationInfo info) {
        Drawable icon = info.loadIcon(context.getPackageManager());
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        boolean adaptive = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && icon instanceof AdaptiveIconDrawable;
        // the safe zone of an adaptive icon is 66 of its 108 dp
        int inset = shrinkNonAdaptiveIcons && !adaptive ? Math.round(size * (1 - 66f / 108f) / 2) : 0;
        icon.setBounds(inset, inset, size - inset, size - inset);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}

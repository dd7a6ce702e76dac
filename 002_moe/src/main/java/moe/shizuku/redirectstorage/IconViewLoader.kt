/*
 * Puts an app's icon into an ImageView. It first checks the BitmapLoader cache on the caller's
 * context, then checks again on BitmapLoader.ioExecutor and draws the icon there with an
 * IconLoader that is cached per pixel size. Drawn bitmaps are stored in BitmapLoader.memoryCache
 * under the key (packageName, userId, size). Cancellation returns without touching the view, and
 * any other failure shows a fixed fallback resource.
 */
package moe.shizuku.redirectstorage

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.drawable.AdaptiveIconDrawable
import android.os.Build
import android.widget.ImageView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext

class IconViewLoader(val imageView: ImageView,
                     val appInfo: ApplicationInfo,
                     val userId: Int,
                     val context: Context) {

    suspend fun load() {
        // A view that has not been laid out yet has a measured width of 0, so the size falls back
        // to the desired_icon_size dimension.
        val sizeI = imageView.measuredWidth.takeIf { it > 0 }
                ?: context.resources.getDimensionPixelSize(R.dimen.desired_icon_size)
        val diskBitmap = BitmapLoader.loadBitmap(userId, sizeI, appInfo.packageName)
        if (diskBitmap != null) {
            imageView.setImageBitmap(diskBitmap)
            return
        }
        val icon = try {
            withContext(BitmapLoader.ioExecutor) {
                context.packageManager
                // This second lookup, on the IO executor, picks up a bitmap that was cached after
                // the first check.
                var bitmap = BitmapLoader.loadBitmap(userId, sizeI, appInfo.packageName)
                if (bitmap == null) {
                    // Only one IconLoader is created for each size. Its adaptive flag comes from
                    // this app's own icon (context.applicationInfo), not from the target app's
                    // icon.
                    val transformer = BitmapLoader.cache.getOrPut(sizeI) {
                        val isAdaptiveIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                && context.applicationInfo.loadIcon(context.packageManager) is AdaptiveIconDrawable
                        IconLoader(sizeI,
                                context,
                                isAdaptiveIcon)
                    }
                    bitmap = transformer.createIconBitmap(appInfo)
                    val packageName = appInfo.packageName
                    // The bitmap is stored only if the key is still empty, so a bitmap that
                    // another load cached in the meantime is not replaced.
                    if (BitmapLoader.loadBitmap(userId, sizeI, packageName) == null) {
                        BitmapLoader.memoryCache.put(Triple(packageName, userId, sizeI), bitmap)
                    }
                }
                bitmap
            }
        } catch (ignored: CancellationException) {
            return
        } catch (ignored: Throwable) {
            null
        }
        if (icon != null) {
            imageView.setImageBitmap(icon)
        } else {
            // Fallback icon when loading failed
            imageView.setImageResource(2131689472)
        }
    }
}

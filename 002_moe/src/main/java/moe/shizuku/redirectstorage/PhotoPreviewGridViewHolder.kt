/*
 * Shows one photo tile in a RecyclerView grid, fetching its bitmap through a remote storage
 * service's content provider. The tile's square size comes from the grid's measured width divided
 * by the span count, and it is stored in imageSize once the layout is known. bind() styles the
 * tile and asks for the size, and when the size is ready loadImage() starts a coroutine. That
 * coroutine queries MediaStore thumbnails and falls back to a downsampled decode of the original
 * image. The decoded bitmap, or null, is set on the ImageView on return.
 */
package moe.shizuku.redirectstorage

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.DeadObjectException
import android.os.RemoteException
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * The holder keeps one grid tile for a PhotoItem; recyclerView is kept so the tile can read the
 * grid's width and span count.
 */
@SuppressLint("SetTextI18n")
class PhotoPreviewGridViewHolder(view: View, private val recyclerView: RecyclerView)
        : ListItemHolder<PhotoItem, Any>(view) {

    companion object {

        /**
         * A sentinel for imageSize meaning the tile size has not been worked out yet.
         */
        const val UNSET = 0

        const val VIEW_TYPE = 0

    }

    val imageView: ImageView = view.findViewById(R.id.image)
    val overlay: View = view.findViewById(R.id.overlay)
    val checkIcon: ImageView = view.findViewById(R.id.check_icon)
    val countText: TextView = view.findViewById(R.id.count_text)

    /**
     * The tile edge in pixels, shared by every bind of this holder; it stays UNSET until the grid
     * has been laid out.
     */
    var imageSize: Int = 0

    init {
        view.setOnClickListener(DispatchingClickListener(5, this))
        // The size is requested here without loading, so a later bind can load at once.
        updateImageSize(false)
    }

    /**
     * Loads at once when the size is already known. Otherwise it computes the size from the
     * current layout, or defers to the grid's next layout change. When loadAfter is true,
     * loadImage() runs only after imageSize is set.
     */
    fun updateImageSize(loadAfter: Boolean) {
        if (imageSize != UNSET) {
            if (loadAfter) {
                loadImage()
            }
            return
        }

        if (recyclerView.isLaidOut && !recyclerView.isLayoutRequested) {
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            // For example, a grid measured at 1080 px with 3 spans gives imageSize 360, used both
            // as the tile height and as the decode target.
            imageSize = recyclerView.measuredWidth / layoutManager.spanCount
            imageView.layoutParams.height = imageSize
            if (loadAfter) {
                loadImage()
            }
        } else {
            recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself first, so it runs for one layout pass only and
                    // does not pile up across binds.
                    v.removeOnLayoutChangeListener(this)

                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    imageSize = recyclerView.measuredWidth / layoutManager.spanCount
                    imageView.layoutParams.height = imageSize
                    if (loadAfter) {
                        loadImage()
                    }
                }
            })
        }
    }

    override fun bind() {
        // This may start the image load before the rest of bind runs.
        updateImageSize(true)

        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        val spanCount = layoutManager.spanCount

        val width = item.width ?: defaultSize
        // The tile colour is picked from the width's parity, adjusted by the span count. With
        // spanCount 2 and width 4 the sum is 4 + 2*1 = 6, which is even, so colorTileUneven is
        // used. With spanCount 3 and width 5 the adjustment factor (3+1)%2 is 0, so the sum is 5,
        // which is odd, so colorTileEven is used.
        if ((width + (width / spanCount) * ((spanCount + 1) % 2)) % 2 != 0) {
            itemView.setBackgroundColor(ThemeUtils.resolveColor(R.attr.colorTileEven, context.theme))
        } else {
            itemView.setBackgroundColor(ThemeUtils.resolveColor(R.attr.colorTileUneven, context.theme))
        }

        // There are three overlay states: a "+N" badge when extra items are hidden, a check icon
        // for enabled items, and no overlay for disabled items.
        if (item.extraCount > 0) {
            overlay.visibility = View.VISIBLE
            checkIcon.visibility = View.GONE
            countText.visibility = View.VISIBLE
            countText.text = "+${item.extraCount}"
        } else if (!item.disabled) {
            overlay.visibility = View.VISIBLE
            checkIcon.visibility = View.VISIBLE
            countText.visibility = View.GONE
        } else {
            overlay.visibility = View.GONE
        }

        // This clears the recycled tile's previous bitmap so it is not shown while the new one
        // loads.
        imageView.setImageBitmap(null)
    }

    /**
     * Decoding runs on BitmapLoader.ioExecutor, and only the final setImageBitmap happens back in
     * the launching context.
     */
    fun loadImage() {
        launch {
            try {
                val result: Bitmap? = withContext(BitmapLoader.ioExecutor) {
                    val photo = item
                    // item and imageSize are read once into locals, and the rest of the block uses
                    // only these copies.
                    val size = imageSize
                    var id = photo.mediaFile.id
                    // If no service client or storage handle is available, the block yields null
                    // and the tile stays empty.
                    val service = ServiceClient.getInstance() ?: return@withContext null
                    val handle = StorageRedirectClient.getStorageService(service) ?: return@withContext null
                    val provider = handle.provider

                    // Look up the stored mini thumbnail (kind = 1) of the image
                    val data = try {
                        provider.query(
                            MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                            ThumbnailInfo.PROJECTION,
                            "image_id = $id AND kind = 1",
                            null
                        )
                    } catch (e: RemoteException) {
                        // Remote failures are rethrown as RuntimeException, which escapes
                        // withContext. The outer catch then logs it and clears the image.
                        if (e is DeadObjectException) {
                            throw RuntimeException("remote dead")
                        }
                        throw RuntimeException(e)
                    }
                    // A null query result means there is nothing to read, so no bitmap is
                    // produced.
                    val cursor = if (data == null) null else RemoteCursor(data)
                    if (cursor == null) {
                        return@withContext null
                    }

                    val thumbnail = try {
                        // Any error while reading the row is treated as "no thumbnail", which
                        // sends the code down the original-image path.
                        if (cursor.moveToFirst()) ThumbnailInfo.fromCursor(cursor) else null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    } finally {
                        try {
                            cursor.close()
                        } catch (e: Exception) {
                        }
                    }

                    var options: BitmapFactory.Options? = null
                    var descriptor: AssetFileDescriptor? = null
                    var uri: Uri? = null

                    // Without a stored thumbnail the original image is decoded, downsampled to fit the view
                    if (thumbnail == null) {
                        try {
                            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                            descriptor = try {
                                provider.openAssetFile(uri)
                            } catch (e: RemoteException) {
                                if (e is DeadObjectException) {
                                    throw RuntimeException("remote dead")
                                }
                                throw RuntimeException(e)
                            }
                            descriptor?.use {
                                val stream = FileInputStream(it.fileDescriptor)
                                val bounds = BitmapFactory.Options()
                                var sampleSize = 1
                                bounds.inJustDecodeBounds = true
                                // A bounds-only pass reads just the dimensions and allocates no
                                // pixels.
                                BitmapFactory.decodeStream(stream, null, bounds)
                                val outWidth = bounds.outWidth
                                val outHeight = bounds.outHeight
                                if (size == 0) {
                                    Log.w("StorageRedirectClient", "findSampleSize with viewSize 0")
                                } else {
                                    val max = Math.max(outWidth, outHeight)
                                    // The sample size doubles until the larger side fits within
                                    // size*sampleSize. For a 4000x3000 image and size 360, it
                                    // moves through 1, 2, 4 and 8 to 16, because 360*16 = 5760 ≥
                                    // 4000, giving roughly 250x188 pixels.
                                    while (max > size * sampleSize) {
                                        sampleSize *= 2
                                    }
                                }
                                val sampleOptions = BitmapFactory.Options()
                                sampleOptions.inSampleSize = sampleSize
                                // Only the sample size is carried forward; the actual decode
                                // happens below on a freshly opened descriptor.
                                options = sampleOptions
                                stream.close()
                            }
                        } catch (e: FileNotFoundException) {
                            Log.e("StorageRedirectClient", "couldn't open $uri; $e")
                        } catch (e: IOException) {
                            Log.e("StorageRedirectClient", "couldn't open $uri; $e")
                        } catch (e: OutOfMemoryError) {
                            Log.e("StorageRedirectClient", "failed to allocate memory for $uri; $e")
                        } catch (e: Throwable) {
                            Log.e("StorageRedirectClient", "couldn't open $uri; $e")
                        } finally {
                            if (descriptor != null) {
                                try {
                                    descriptor.close()
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }

                    try {
                        val baseUri = if (thumbnail != null) {
                            // When a thumbnail row exists, its own id replaces the image id, and
                            // options is still null, so the thumbnail is decoded at full size.
                            id = thumbnail.id
                            MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI
                        } else {
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        }
                        uri = ContentUris.withAppendedId(baseUri, id)
                        descriptor = try {
                            provider.openAssetFile(uri)
                        } catch (e: RemoteException) {
                            if (e is DeadObjectException) {
                                throw RuntimeException("remote dead")
                            }
                            throw RuntimeException(e)
                        }
                        // A null descriptor from the provider gives a null bitmap rather than an
                        // error.
                        val bitmap: Bitmap? = if (descriptor != null) {
                            BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor, null, options)
                        } else {
                            null
                        }
                        return@withContext bitmap
                    } catch (e: FileNotFoundException) {
                        Log.e("StorageRedirectClient", "couldn't open thumbnail $uri; $e")
                    } catch (e: IOException) {
                        Log.e("StorageRedirectClient", "couldn't open thumbnail $uri; $e")
                    } catch (e: OutOfMemoryError) {
                        Log.e("StorageRedirectClient", "failed to allocate memory for thumbnail $uri; $e")
                    } catch (e: Throwable) {
                        Log.e("StorageRedirectClient", "couldn't open thumbnail $uri; $e")
                    } finally {
                        if (descriptor != null) {
                            try {
                                descriptor.close()
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // This point is reached only after one of the catch blocks above has logged a
                    // failure, so the tile gets no image.
                    null
                }
                // A null result is set as well, leaving the tile blank.
                imageView.setImageBitmap(result)
            } catch (e: CancellationException) {
            } catch (e: Exception) {
                e.printStackTrace()
                // Any other exception, including remote-dead errors raised above, clears the tile.
                // Cancellation is caught separately and leaves the view untouched.
                imageView.setImageBitmap(null)
            }
        }
    }

}

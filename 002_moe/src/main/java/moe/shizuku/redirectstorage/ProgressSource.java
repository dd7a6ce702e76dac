package moe.shizuku.redirectstorage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.util.concurrent.Callable;

/**
 * Loads the thumbnail of a file row's image (kind 0): the file is read through the service and
 * decoded at about the row's thumbnail size.
 */
public final class ProgressSource implements Callable<Bitmap> {

    public final int kind;
    public final ServerFileViewHolder holder;

    public ProgressSource(int kind, ServerFileViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public Bitmap call() throws Exception {
        try (ParcelFileDescriptor fd = ServiceClient.requireInstance().getCache().openFile(holder.data, "r")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= holder.thumbnailSize && options.outHeight / (sample * 2) >= holder.thumbnailSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // the bounds pass read the file: start again from its beginning
            android.system.Os.lseek(fd.getFileDescriptor(), 0, android.system.OsConstants.SEEK_SET);
            return BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
        }
    }
}

package moe.shizuku.redirectstorage;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

/**
 * Shows a loaded thumbnail in its file row (kind 6).
 */
public final class ResultConsumer implements Consumer<Bitmap> {

    public final int kind;
    public final ServerFileViewHolder holder;

    public ResultConsumer(int kind, ServerFileViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void accept(Bitmap bitmap) {
        holder.thumbnailView.setImageBitmap(bitmap);
    }
}

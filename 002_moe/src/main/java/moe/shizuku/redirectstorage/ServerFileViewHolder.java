/*
 * Shows one ServerFile as a list row. onBind and onRecycle both set the icon, the tint chosen from
 * the palette by file kind and the name, and for files of type 1 they start a thumbnail load whose
 * Disposable goes into disposables. onUnbind clears those loads and the thumbnail image. The
 * context menu offers two actions that pass the file to the FileCallback, and Factory inflates the
 * row layout and builds holders with the same palette and callback.
 */
package moe.shizuku.redirectstorage;

import android.graphics.PorterDuff;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class ServerFileViewHolder extends BaseViewHolder<ServerFile> implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Holds the thumbnail load subscriptions of the current binding so that onUnbind can dispose
     * them.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final FileListPresenter.FileCallback listener;
    public final ImageView iconView;
    public final FileUtils2.ThemeColors palette;
    public final TextView titleView;
    public final ImageView thumbnailView;
    public final int thumbnailSize;

    public ServerFileViewHolder(View view, FileUtils2.ThemeColors palette,
                                FileListPresenter.FileCallback fileCallback) {
        super(view);
        this.palette = palette;
        this.listener = fileCallback;
        iconView = (ImageView) view.findViewById(android.R.id.icon);
        titleView = (TextView) view.findViewById(android.R.id.title);
        thumbnailView = (ImageView) view.findViewById(2131296579);
        thumbnailSize = view.getResources().getDimensionPixelSize(2131165371);

        view.setOnClickListener(new ClickHandler2(6, this));
        view.setOnCreateContextMenuListener(this);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Builds the menu from the currently bound data, so it relies on a bind having happened
        // first.
        contextMenu.setHeaderTitle(data.getName());
        new MenuInflater(view.getContext()).inflate(2131623939, contextMenu);
        contextMenu.findItem(2131296371).setOnMenuItemClickListener(this);
        contextMenu.findItem(2131296390).setOnMenuItemClickListener(this);
        // This item is reachable from the menu only for files, so onRemoved is never offered for a
        // directory here.
        contextMenu.findItem(2131296371).setVisible(!data.isDirectory());
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true for the two ids this holder registered, which marks the click as handled;
        // any other id returns false.
        switch (menuItem.getItemId()) {
            case 2131296371: {
                listener.onRemoved(data);
                return true;
            }
            case 2131296390: {
                listener.onCreated(data);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onUnbind() {
        // Disposing the pending loads keeps a late thumbnail result from reaching a holder that is
        // reused for another file, and dropping the bitmap does the same for the image on screen.
        disposables.clear();
        thumbnailView.setImageBitmap(null);
    }

    @Override
    public final void onRecycle() {
        int icon = FileUtils2.getFileIconRes(data);
        iconView.setImageResource(icon);
        ServerFile file = data;
        FileUtils2.ThemeColors palette = this.palette;
        int tint;
        // A null name counts as a folder for the tint, so this switch calls getFileType only with
        // a non-null name.
        if (file.getName() == null || file.isDirectory()) {
            tint = palette.folderTint;
        } else {
            switch (FileUtils2.getFileType(file.getName())) {
                case 0:
                    tint = palette.type0Tint;
                    break;
                case 1:
                    tint = palette.imageTint;
                    break;
                case 2:
                    tint = palette.type2Tint;
                    break;
                case 3:
                    tint = palette.type3Tint;
                    break;
                case 4:
                    tint = palette.type4Tint;
                    break;
                case 5:
                    tint = palette.type5Tint;
                    break;
                default:
                    // Any type code outside 0–5 throws, so getFileType has to stay within the
                    // palette's six cases.
                    throw new IllegalArgumentException("Cannot read tint color for this type.");
            }
        }
        // SRC_IN keeps the icon's alpha shape and replaces its colors with the tint.
        iconView.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        String name = data.getName();
        titleView.setText(name);
        // Files of type 1 get a thumbnail loaded in the background and delivered on the main thread.
        if (!data.isDirectory() && FileUtils2.getFileType(data.getName()) == 1) {
            // Errors go to MultiCallback rather than reaching the row, and the subscription is
            // kept in disposables, which onUnbind clears.
            Disposable observer = Single.fromCallable(new ProgressSource(0, this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultConsumer(6, this), new MultiCallback(2, null));
            disposables.add(observer);
        }
    }

    @Override
    public final void onBind(List<Object> list) {
        // The list is ignored; each bind redraws the whole row through onRecycle.
        onRecycle();
    }


    public static final class Factory implements BaseViewHolder.Factory<ServerFile> {
        public final FileListPresenter.FileCallback listener;
        public final FileUtils2.ThemeColors palette;

        public Factory(FileUtils2.ThemeColors themeColor, FileListPresenter.FileCallback fileCallback) {
            this.palette = themeColor;
            this.listener = fileCallback;
        }

        @Override
        public final BaseViewHolder create(LayoutInflater layoutInflater, RecyclerView recyclerView) {
            // Passing false lets RecyclerView attach the row itself, while recyclerView still
            // supplies the layout parameters.
            return new ServerFileViewHolder(layoutInflater.inflate(2131492909, recyclerView, false), palette, listener);
        }
    }
}

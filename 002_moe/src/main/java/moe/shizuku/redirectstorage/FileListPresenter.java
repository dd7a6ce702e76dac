/*
 * Sets up a list presenter whose type registry shows ServerFile items through
 * ServerFileViewHolder. Each row's create, remove and modify events are forwarded to the
 * presenter's listener field.
 */
package moe.shizuku.redirectstorage;

import androidx.annotation.NonNull;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class FileListPresenter extends ViewModelBase {

    @Override
    public final ColorResolver createTypeRegistry() {
        return new TypeRegistry2();
    }

    public FileListPresenter.FileCallback listener;

    public FileListPresenter(@NonNull FileUtils2.ThemeColors callback) {
        super();
        // The cast holds because createTypeRegistry returns a TypeRegistry2.
        TypeRegistry2 registry = (TypeRegistry2) getTypeRegistry();
        // The delegate reads listener when each event fires, so it may be assigned after
        // construction. It must be non-null before any row event fires, or the call throws
        // NullPointerException.
        FileListPresenter.FileCallback delegate = (FileListPresenter.FileCallback)(new FileListPresenter.FileCallback() {
            public void onCreated(@NonNull ServerFile it) {
                FileListPresenter.this.listener.onCreated(it);
            }

            public void onRemoved(@NonNull ServerFile it) {
                FileListPresenter.this.listener.onRemoved(it);
            }

            public void onModified(@NonNull ServerFile it) {
                FileListPresenter.this.listener.onModified(it);
            }
        });
        registry.register(ServerFile.class, new ServerFileViewHolder.Factory(callback, delegate));
    }

    public interface FileCallback {
        void onCreated(@NonNull ServerFile file);
        void onRemoved(@NonNull ServerFile file);
        void onModified(@NonNull ServerFile file);
    }
}

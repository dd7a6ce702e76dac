/*
 * Shared click handler for many views. The kind passed at construction picks the branch, and
 * target is cast to the holder, fragment or view that branch expects. Branches forward the click
 * to a holder's listener, update a model and its view, send a local broadcast with the holder's
 * data, or open the backup document picker or the selected-files dialog. A target of the wrong
 * type for its kind fails with ClassCastException at click time.
 */
package moe.shizuku.redirectstorage;

import kotlin.collections.CollectionsKt;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import moe.shizuku.redirectstorage.model.SelectableEntry;
import moe.shizuku.redirectstorage.model.ServerFile;

public final class DispatchClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DispatchClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }


    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0: {
                AppItemViewHolder holder = (AppItemViewHolder) obj;
                // Bit 2 of the mount flags is inverted and passed to the listener
                ((AppItemViewHolder.Listener) holder.getListener()).onToggle(!((((MountDirsConfig) holder.data).flags & 2) > 0));
                return;
            }
            case 1: {
                BackupFragment backupFragment = (BackupFragment) obj;
                // Without a client no backup can be taken, so the fragment's no-connection
                // handling runs and no picker opens.
                if (backupFragment.client == null) {
                    backupFragment.onNoConnection();
                } else {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                    // The system create-document picker lets the user choose where the backup file
                    // goes. The OPENABLE category limits it to documents that can be opened as
                    // streams.
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    // The suggested name joins the prefix, the local time in the pattern above (no
                    // colons, only hyphens and an underscore) and the .sibackup extension.
                    intent.putExtra("android.intent.extra.TITLE",
                            "StorageIsolation_" + format.format(Calendar.getInstance().getTime()) + ".sibackup");
                    try {
                        // The fragment's result handling must match request code 10. If no app
                        // handles the picker intent, the error is only printed.
                        backupFragment.startActivityForResult(intent, 10);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 2: {
                BaseViewHolder4 holder = (ActionItemHolder) obj;
                ActionItemHolder.Listener listener = (ActionItemHolder.Listener) holder.getListener();
                // This listener may be unset, in which case the click is dropped.
                if (listener != null) {
                    listener.onActionClick();
                }
                return;
            }
            case 3: {
                BaseViewHolder holder = (BackupEntries.DetailHolder) obj;
                LocalBroadcastManager dispatcher = LocalBroadcastManager.getInstance(view.getContext());
                String data = (String) holder.data;
                // Receivers registered with LocalBroadcastManager in this process get the holder's
                // string under the DATA extra.
                dispatcher.sendBroadcast(IntentFactory.forClass(BackupEntries.DetailHolder.class)
                        .putExtra("moe.shizuku.redirectstorage.extra.DATA", data));
                return;
            }
            case 4: {
                EntryItemHolder holder = (EntryItemHolder) obj;
                ((EntryItemHolder.Listener) holder.getListener()).onEntryClick((SelectableEntry) holder.data);
                return;
            }
            case 5:
                ((ToggleItems.Holder) obj).toggleView.toggle();
                return;
            case 6: {
                BaseViewHolder holder = (GroupItemHolder) obj;
                LocalBroadcastManager.getInstance(view.getContext())
                        .sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.VIEW_GALLERY_FOLDER_INFO")
                        .putExtra("moe.shizuku.redirectstorage.extra.DATA", (Parcelable) holder.data));
                return;
            }
            case 7: {
                SelectableEntryHolder holder = (SelectableEntryHolder) obj;
                Object data = holder.data;
                SelectableEntry entry = (SelectableEntry) data;
                // The model is flipped first and the switch is then set from it, so both show the
                // new state.
                entry.selected = !entry.selected;
                holder.binding.switchView.setChecked(((SelectableEntry) data).selected);
                return;
            }
            default: {
                BaseFileListFragment baseFileListFragment = (BaseFileListFragment) obj;
                int i2 = BaseFileListFragment.NO_FLAGS;
                BaseFileListFragment.SelectedFilesDialog selectedFilesDialog = new BaseFileListFragment.SelectedFilesDialog();
                ArrayList<ServerFile> list = baseFileListFragment.selectedFiles;
                // The list is pre-sized to the number of selected files, and each entry is one
                // file's relative path.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (ServerFile serverFile : list) {
                    arrayList.add(serverFile.getRelativePath());
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("moe.shizuku.redirectstorage.extra.DATA", new ArrayList<>(arrayList));
                selectedFilesDialog.setArguments(bundle);
                // The dialog is shown through the child fragment manager, so it belongs to this
                // fragment.
                selectedFilesDialog.show(baseFileListFragment.getChildFragmentManager());
                return;
            }
        }
    }
}

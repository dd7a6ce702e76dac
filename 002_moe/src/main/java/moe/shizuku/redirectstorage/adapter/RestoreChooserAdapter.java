/*
 * Builds a restore chooser list from a BackupInfo under two category titles. It has one app-config
 * entry with no user, one entry per user id and one check box for OBB. The user entries act as a
 * single choice held in mSelectAppsConfigUserId, and the check boxes are independent flags in
 * mCheckBoxStates. Both values survive through saveState and restoreState. The nested view models
 * read and write these adapter fields directly and notify an optional OnChoicesChangeListener
 * after each change.
 */
package moe.shizuku.redirectstorage.adapter;

import android.os.Bundle;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import moe.shizuku.redirectstorage.AppsConfigNoUserHolderCreator;
import moe.shizuku.redirectstorage.AppsConfigUserHolderCreator;
import moe.shizuku.redirectstorage.CheckBoxHolderCreator;
import moe.shizuku.redirectstorage.ChooserItemAdapter;
import moe.shizuku.redirectstorage.ItemAdapter;
import moe.shizuku.redirectstorage.ObjectItemHolderCreator;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.model.BackupInfo;

public class RestoreChooserAdapter extends ItemAdapter<ChooserItemAdapter> {

    /**
     * List indices of the app-config entries, all redrawn when one is selected so the previous
     * choice also updates.
     */
    private List<Integer> positions = new ArrayList<>();

    private BackupInfo userInfo;

    @State
    protected int mSelectAppsConfigUserId = -1;
    @State
    protected boolean[] mCheckBoxStates = new boolean[1];

    /**
     * Holders are registered per item class; Object is registered last and is the class the
     * Integer category titles from setUserInfo fall under.
     */
    public RestoreChooserAdapter() {
        super();
        this.getHolders().addHolder(CheckBoxViewModel.class, CheckBoxHolderCreator.CREATOR);
        this.getHolders().addHolder(AppsConfigNoUserItemViewModel.class, AppsConfigNoUserHolderCreator.CREATOR);
        this.getHolders().addHolder(AppsConfigUserItemViewModel.class, AppsConfigUserHolderCreator.CREATOR);
        this.getHolders().addHolder(Object.class, ObjectItemHolderCreator.CREATOR);
    }

    public int getSelectAppsConfigUserId() {
        return mSelectAppsConfigUserId;
    }

    public boolean isFirstCheckBoxChecked() {
        // Reads slot 0 only; the array starts with one slot.
        return mCheckBoxStates[0];
    }

    /**
     * True when the chosen user id is anything other than -1, or when any check box is set.
     */
    public boolean hasSelection() {
        if (mSelectAppsConfigUserId != -1) return true;

        for (boolean b : mCheckBoxStates) {
            if (b) return true;
        }

        return false;
    }

    public void saveState(Bundle outState) {
        StateSaver.saveInstanceState(this, outState);
    }

    public void restoreState(Bundle savedInstanceState) {
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public ChooserItemAdapter createModel() {
        return new ChooserItemAdapter();
    }

    /**
     * Rebuilds the list. positions.add runs before each list.add, so it records the index the
     * entry is about to take. Example with user ids 0 and 10: title at 0, no-user entry at 1,
     * users at 2 and 3, OBB title at 4, check box at 5, positions [1, 2, 3]. A null argument
     * leaves the list empty. Earlier selections are kept.
     */
    public void setUserInfo(BackupInfo userInfo) {
        this.userInfo = userInfo;

        List<Object> list = getItems();
        list.clear();
        positions.clear();

        if (this.userInfo != null) {
            list.add(R.string.item_chooser_category_app_configs);
            positions.add(list.size());
            list.add(new AppsConfigNoUserItemViewModel());
            for (int userId : this.userInfo.getUserIds()) {
                positions.add(list.size());
                list.add(new AppsConfigUserItemViewModel(userId));
            }
            list.add(R.string.item_chooser_category_obb);
            list.add(new CheckBoxViewModel(0));
        }

        notifyChanged();
    }

    private OnChoicesChangeListener choicesListener;

    public void setOnChoicesChangeListener(OnChoicesChangeListener listener) {
        this.choicesListener = listener;
    }

    /**
     * One entry of the single choice. It counts as selected when the adapter's shared id equals
     * this entry's userId.
     */
    public class AppsConfigUserItemViewModel {

        public final int userId;

        AppsConfigUserItemViewModel(int userId) {
            this.userId = userId;
        }

        public boolean isSelected() {
            return mSelectAppsConfigUserId == userId;
        }

        /**
         * Redraws every recorded app-config position, not only this entry, so the old and the new
         * choice both show their new state.
         */
        public void select() {
            mSelectAppsConfigUserId = userId;

            for (int i : positions) {
                notifyItemChanged(i);
            }

            if (choicesListener != null) {
                choicesListener.onChoicesChanged();
            }
        }

        public BackupInfo getUserInfo() {
            // Throws NullPointerException if the adapter currently holds no BackupInfo.
            return Objects.requireNonNull(RestoreChooserAdapter.this.userInfo);
        }
    }

    public class AppsConfigNoUserItemViewModel extends AppsConfigUserItemViewModel {

        /**
         * Uses -1, the same value as the unset selection, so this entry reads as selected until a
         * user entry is chosen, and hasSelection does not count it.
         */
        AppsConfigNoUserItemViewModel() {
            super(-1);
        }
    }

    /**
     * index selects a slot in mCheckBoxStates and must be below the array's length, which is 1
     * unless a restored bundle changed it.
     */
    public final class CheckBoxViewModel {

        public final int index;

        CheckBoxViewModel(int index) {
            this.index = index;
        }

        public boolean isChecked() {
            return mCheckBoxStates[index];
        }

        public BackupInfo getUserInfo() {
            return Objects.requireNonNull(RestoreChooserAdapter.this.userInfo);
        }

        public void setChecked(boolean checked) {
            // Unlike select, this redraws no item; only the listener is told.
            mCheckBoxStates[index] = checked;

            if (choicesListener != null)
                choicesListener.onChoicesChanged();
        }
    }

    public interface OnChoicesChangeListener {

        void onChoicesChanged();
    }
}

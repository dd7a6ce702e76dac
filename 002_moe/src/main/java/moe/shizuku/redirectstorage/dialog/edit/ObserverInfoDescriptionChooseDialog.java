/*
 * Lets the user pick one of a fixed set of description keys, preselecting the key passed to
 * newInstance, and on OK sends the chosen key in a local broadcast with ACTION_CHOOSE_DESC. The
 * selected position is kept in mChoice, which is seeded from the arguments, carried across
 * recreation by the generated state saver, and updated by row clicks. OK stays disabled while
 * nothing is selected.
 */
package moe.shizuku.redirectstorage.dialog.edit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evernote.android.state.State;

import java.util.Arrays;
import java.util.List;

import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.dialog.BaseDialog;

public class ObserverInfoDescriptionChooseDialog extends BaseDialog {

    public static final String ACTION_CHOOSE_DESC = "moe.shizuku.redirectstorage."
            .concat(ObserverInfoDescriptionChooseDialog.class.getSimpleName()).concat(".action.CHOOSE_DESC");

    private static final List<String> DESCRIPTIONS;

    static {
        // The position picked from R.array.observer_path_descriptions indexes straight into this
        // list, so both must keep the same order.
        DESCRIPTIONS = Arrays.asList(
                "downloaded_pictures",
                "downloaded_files",
                "downloaded_videos",
                "downloaded_music",
                "saved_pictures",
                "saved_files",
                "saved_videos",
                "saved_music",
                "saved_photos",
                "app_backup");
    }

    public static ObserverInfoDescriptionChooseDialog newInstance(String description) {
        Bundle args = new Bundle();
        // indexOf gives -1 for a null or unknown description, so no row is preselected and OK
        // starts disabled.
        args.putInt("moe.shizuku.redirectstorage.extra.DATA", DESCRIPTIONS.indexOf(description));
        ObserverInfoDescriptionChooseDialog instance = new ObserverInfoDescriptionChooseDialog();
        instance.setArguments(args);
        return instance;
    }

    @State
    protected int mChoice = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on first creation, so a choice restored from saved state is not
        // overwritten.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mChoice = getArguments().getInt("moe.shizuku.redirectstorage.extra.DATA");
            }
        }
    }

    @Override
    public void buildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        builder.setTitle(R.string.observer_path_choose_description);
        builder.setSingleChoiceItems(R.array.observer_path_descriptions, mChoice, (di, which) -> {
            mChoice = which;
            setPositiveButtonEnabled(mChoice != -1);
        });
        builder.setPositiveButton(android.R.string.ok, (di, which) -> {
            Intent intent = new Intent(ACTION_CHOOSE_DESC);
            // OK is enabled only while mChoice is not -1, so get always receives a valid index
            // here.
            intent.putExtra("moe.shizuku.redirectstorage.extra.DATA", DESCRIPTIONS.get(mChoice));
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    public void onShow(AlertDialog dialog) {
        // The buttons exist only once the dialog is shown, so the initial enabled state is set
        // here.
        setPositiveButtonEnabled(mChoice != -1);
    }
}

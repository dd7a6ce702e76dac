package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The screen behind the system's "manage space" button: a dialog whose OK asks the service
 * (DialogClickListener action 1) and whose buttons both end the screen.
 */
public class ManageSpaceFragment extends Fragment {

    public static final int DEFAULT_STATE = 0;

    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new DialogBuilder(requireContext())
                .setTitle(R.string.manage_space_title)
                .setMessage(R.string.manage_space_message)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 1, ServiceClient.getInstance()))
                .setNegativeButton(android.R.string.cancel, (d, which) -> requireActivity().finish())
                .setCancelable(false)
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
    }
}

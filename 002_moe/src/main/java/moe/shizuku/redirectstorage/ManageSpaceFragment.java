package moe.shizuku.redirectstorage;

import androidx.fragment.app.Fragment;

/**
 * The screen behind the system's "manage space" button; its dialog ends it (DialogClickListener
 * action 1).
 */
public class ManageSpaceFragment extends Fragment {

    public static final int DEFAULT_STATE = 0;
}

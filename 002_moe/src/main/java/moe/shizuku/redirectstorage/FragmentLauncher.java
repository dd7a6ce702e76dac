package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The folder picker of the mount editor: a dialog holding the file list of the source app's
 * storage, opened at CURRENT_FILE with SELECTED_FILES ticked (the arguments given to setArgs).
 */
public final class FragmentLauncher extends BaseDialogFragment {

    public final void setArgs(Bundle args) {
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.content);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            RestrictedDirectoryListFragment list = new RestrictedDirectoryListFragment();
            list.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.content, list).commit();
        }
    }
}

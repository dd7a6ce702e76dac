package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The gallery's grid mode: the images of the app in the DATA argument, newest first, or the empty
 * state when the app has no folder to show.
 */
public final class GridGalleryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(android.R.id.content);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        AppInfo appInfo = getArguments() != null ? getArguments().getParcelable("moe.shizuku.redirectstorage.extra.DATA") : null;
        boolean hasFolders;
        try {
            hasFolders = appInfo != null && !ServiceClient.requireInstance().resolvePath(appInfo.packageInfo.packageName, appInfo.packageInfo.userId, true).isEmpty();
        } catch (Throwable e) {
            hasFolders = false;
        }
        Fragment content = hasFolders ? new StorageFolderFragment() : new EmptyFragment();
        content.setArguments(getArguments());
        getChildFragmentManager().beginTransaction().replace(android.R.id.content, content).commit();
    }
}

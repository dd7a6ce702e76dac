package moe.shizuku.redirectstorage;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows title (an app's name) in the action bar of a list screen once the list's first row, which
 * shows that name itself, has scrolled out of sight.
 */
public final class ListController extends RecyclerView.OnScrollListener {
    public final Fragment fragment;
    public CharSequence title;
    public boolean titleShown;

    public ListController(Fragment fragment) {
        this.fragment = fragment;
    }

    public final void attach(RecyclerView recyclerView, Bundle savedInstanceState) {
        recyclerView.addOnScrollListener(this);
        update(recyclerView);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        update(recyclerView);
    }

    public final void update(RecyclerView recyclerView) {
        boolean show = recyclerView.computeVerticalScrollOffset() > 0 && title != null;
        FragmentActivity activity = fragment.getActivity();
        if (show == titleShown || !(activity instanceof AppCompatActivity)) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            titleShown = show;
            actionBar.setTitle(show ? title : null);
        }
    }
}

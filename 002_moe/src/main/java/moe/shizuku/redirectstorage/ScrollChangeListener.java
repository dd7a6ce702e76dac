package moe.shizuku.redirectstorage;

import android.view.View;

import androidx.fragment.app.Fragment;

import moe.shizuku.redirectstorage.widget.RaisedLinearLayout;

/** Raises the home screen's header while a page below it is scrolled. */
public final class ScrollChangeListener implements View.OnScrollChangeListener {
    public final Fragment fragment;

    public ScrollChangeListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (fragment.getActivity() instanceof MainActivity2) {
            ((RaisedLinearLayout) ((MainActivity2) fragment.getActivity()).raisedLayout.getValue()).setRaised(scrollY > 0);
        }
    }
}

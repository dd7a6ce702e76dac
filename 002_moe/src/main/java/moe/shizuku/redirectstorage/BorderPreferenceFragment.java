/*
 * Base for preference screens that store their values through a SharedPreferencesDataStore over
 * the app's preferences and show them in a border-aware RecyclerView with over-scroll and side
 * margins.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import rikka.widget.borderview.BorderRecyclerView;

public abstract class BorderPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A subclass that overrides this without calling super does not get this data store.
        getPreferenceManager().setPreferenceDataStore(new SharedPreferencesDataStore(AppPrefs.getPreferences()));
    }

    @Override
    public final RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
                                                   Bundle savedInstanceState) {

        // The cast throws if the inflated list is not a BorderRecyclerView.
        BorderRecyclerView recyclerView = (BorderRecyclerView) super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        FrameLayout.LayoutParams frameLayoutParams = params instanceof FrameLayout.LayoutParams
                ? ((FrameLayout.LayoutParams) params) : null;
        // Margins are set only under FrameLayout params, and other parents keep the inflated
        // margins; the float dimension is truncated to whole pixels.
        if (frameLayoutParams != null) {
            frameLayoutParams.leftMargin = frameLayoutParams.rightMargin =
                    (int) recyclerView.getContext().getResources().getDimension(2131166028);
        }
        return recyclerView;
    }
}

/*
 * Preference screen that loads the help preferences from a resource and adjusts how its list draws
 * scroll bars and overscroll.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

public class HelpPreferenceFragment extends PreferenceFragmentCompat {

	@Override
	public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // Style 0 is View.SCROLLBARS_INSIDE_OVERLAY, which draws scroll bars over the content
        // without adding padding.
        recyclerView.setScrollBarStyle(0);
        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);
		return recyclerView;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(HelpLibIds.helplib_preference);
	}
}

package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class HelpPreferenceFragment extends androidx.preference.b {

	@Override
	public RecyclerView r0(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		RecyclerView recyclerView = super.r0(inflater, parent, savedInstanceState);
        // Style 0 draws scrollbars inside the padding, over the content.
        recyclerView.setScrollBarStyle(0);
        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);
		return recyclerView;
	}

	@Override
	public void q0(Bundle savedInstanceState, String rootKey) {
		p0(HelpLibIds.helplib_preference);
	}
}

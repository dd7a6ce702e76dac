/*
 * When run, applies a stored state to a side sheet behavior. If the behavior's 滋滋滋 reference holds
 * a view, it calls 趴在地板上 with that view, the state and false; otherwise it does nothing.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetStateRunnable implements Runnable {
	public final SideSheetBehavior behavior;
	public final int state;

	public SideSheetStateRunnable(SideSheetBehavior behavior, int state) {
		this.behavior = behavior;
		this.state = state;
	}

	@Override
	public void run() {
		View child = (View) behavior.滋滋滋.get();
		if (child != null) {
			behavior.趴在地板上(child, state, false);
		}

	}


}

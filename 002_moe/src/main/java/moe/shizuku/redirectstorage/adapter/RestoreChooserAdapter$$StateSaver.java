/*
 * Writes RestoreChooserAdapter's check-box array and selected user id into a Bundle and reads them
 * back under keys equal to the field names, on behalf of StateSaver.saveInstanceState and
 * restoreInstanceState.
 */
package moe.shizuku.redirectstorage.adapter;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class RestoreChooserAdapter$$StateSaver<T extends RestoreChooserAdapter>
		extends Injector.Object<T> {
	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

	private static final InjectionHelper HELPER	= new InjectionHelper("moe.shizuku.redirectstorage.adapter.RestoreChooserAdapter$$StateSaver", BUNDLERS);

	@Override
	public void restore(T target, Bundle state) {
		// Restoring replaces the array object itself, so its length comes from the saved bundle
		// rather than from the field's initial size.
		target.mCheckBoxStates = HELPER.getBooleanArray(state, "mCheckBoxStates");
		target.mSelectAppsConfigUserId = HELPER.getInt(state, "mSelectAppsConfigUserId");
	}

	@Override
	public void save(T target, Bundle state) {
		HELPER.putBooleanArray(state, "mCheckBoxStates", target.mCheckBoxStates);
		HELPER.putInt(state, "mSelectAppsConfigUserId", target.mSelectAppsConfigUserId);
	}
}

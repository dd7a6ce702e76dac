/*
 * Copies the four @State fields of LoadFailedAdapter into a Bundle and back, keyed by each field's
 * own name, through the state library's InjectionHelper. StateSaver.saveInstanceState and
 * restoreInstanceState reach save and restore here, so a key must read the same in both methods
 * for a value to round-trip.
 */
package moe.shizuku.redirectstorage.adapter;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class LoadFailedAdapter$$StateSaver<T extends LoadFailedAdapter>
		extends Injector.Object<T> {
	/**
	 * This map is empty, so no custom Bundler is registered and every field goes through the
	 * helper's int and String accessors.
	 */
	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
	private static final InjectionHelper HELPER	= new InjectionHelper("moe.shizuku.redirectstorage.adapter.LoadFailedAdapter$$StateSaver", BUNDLERS);

	@Override public void restore(T target, Bundle state) {
		target.errorType = HELPER.getInt(state, "errorType");
		target.invalidLicenseReason = HELPER.getInt(state, "invalidLicenseReason");
		target.currentVersion = HELPER.getInt(state, "currentVersion");
		target.currentSu = HELPER.getString(state, "currentSu");
	}

	@Override public void save(T target, Bundle state) {
		HELPER.putInt(state, "errorType", target.errorType);
		HELPER.putInt(state, "invalidLicenseReason", target.invalidLicenseReason);
		HELPER.putInt(state, "currentVersion", target.currentVersion);
		HELPER.putString(state, "currentSu", target.currentSu);
	}
}

/*
 * Copies three fields of an AppDetailEditFragment into and out of a Bundle, using the field name
 * as the key. The helper is keyed to this class and has no custom bundlers registered. save and
 * restore use the same keys, so a recreated fragment gets back its online-rules state, observer
 * list and online rules.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class AppDetailEditFragment$$StateSaver<T extends AppDetailEditFragment> extends Injector.Object<T> {

	private final static HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

	private final static InjectionHelper HELPER = new InjectionHelper("moe.shizuku.redirectstorage.AppDetailEditFragment$$StateSaver", BUNDLERS);

	@Override
	public void restore(T target, Bundle state) {
		target.mOnlineRulesState = HELPER.getInt(state, "mOnlineRulesState");
		target.mObservers = HELPER.getParcelableArrayList(state, "mObservers");
		target.mOnlineRules = HELPER.getParcelableArrayList(state, "mOnlineRules");
	}

	@Override
	public void save(T target, Bundle state) {
		HELPER.putInt(state, "mOnlineRulesState", target.mOnlineRulesState);
		HELPER.putParcelableArrayList(state, "mObservers", target.mObservers);
		HELPER.putParcelableArrayList(state, "mOnlineRules", target.mOnlineRules);
	}

}

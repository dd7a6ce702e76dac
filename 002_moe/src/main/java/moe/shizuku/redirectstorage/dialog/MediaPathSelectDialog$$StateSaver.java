/*
 * Saves and restores a MediaPathSelectDialog's selected option and saved media path in a Bundle,
 * with field names as keys, through the State library's InjectionHelper. The int and String types
 * used by save and restore must match for each key.
 */
package moe.shizuku.redirectstorage.dialog;

public class MediaPathSelectDialog$$StateSaver<T extends moe.shizuku.redirectstorage.dialog.MediaPathSelectDialog> extends com.evernote.android.state.Injector.Object<T> {
	private static final java.util.HashMap<java.lang.String, com.evernote.android.state.Bundler<?>> BUNDLERS = new java.util.HashMap<java.lang.String, com.evernote.android.state.Bundler<?>>();
	private static final com.evernote.android.state.InjectionHelper HELPER = new com.evernote.android.state.InjectionHelper("moe.shizuku.redirectstorage.dialog.MediaPathSelectDialog$$StateSaver", BUNDLERS);

	@Override
	public void restore(T target, android.os.Bundle source) {
		target.mSelected = HELPER.getInt(source, "mSelected");
		// Both fields are written directly, so they cannot be private in MediaPathSelectDialog.
		target.mSavedMediaPath = HELPER.getString(source, "mSavedMediaPath");
	}

	@Override
	public void save(T target, android.os.Bundle destination) {
		HELPER.putInt(destination, "mSelected", target.mSelected);
		HELPER.putString(destination, "mSavedMediaPath", target.mSavedMediaPath);
	}
}

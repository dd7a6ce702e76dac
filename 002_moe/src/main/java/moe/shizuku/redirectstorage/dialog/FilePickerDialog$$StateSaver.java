/*
 * Saves and restores a FilePickerDialog's current path in a Bundle under the key "mCurrentPath",
 * using the State library's InjectionHelper. This lets the picker reopen at the same directory
 * after recreation.
 */
package moe.shizuku.redirectstorage.dialog;

public class FilePickerDialog$$StateSaver<T extends moe.shizuku.redirectstorage.dialog.FilePickerDialog> extends com.evernote.android.state.Injector.Object<T> {
	private static final java.util.HashMap<java.lang.String, com.evernote.android.state.Bundler<?>> BUNDLERS = new java.util.HashMap<java.lang.String, com.evernote.android.state.Bundler<?>>();
	private static final com.evernote.android.state.InjectionHelper HELPER = new com.evernote.android.state.InjectionHelper("moe.shizuku.redirectstorage.dialog.FilePickerDialog$$StateSaver", BUNDLERS);

	@Override
	public void restore(T target, android.os.Bundle source) {
		// Assigned directly, so mCurrentPath must stay accessible from this package.
		target.mCurrentPath = HELPER.getString(source, "mCurrentPath");
	}

	@Override
	public void save(T target, android.os.Bundle destination) {
		HELPER.putString(destination, "mCurrentPath", target.mCurrentPath);
	}
}

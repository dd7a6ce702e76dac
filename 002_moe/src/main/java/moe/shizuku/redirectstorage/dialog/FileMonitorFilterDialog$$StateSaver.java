/*
 * Copies the four @State fields of a FileMonitorFilterDialog into and out of a Bundle through the
 * State library's InjectionHelper, using each field's name as its key. save writes the mode, user
 * id, path and package name, and restore reads them back with the same keys and types, so any key
 * renamed in one method must be renamed in the other.
 */
package moe.shizuku.redirectstorage.dialog;

public class FileMonitorFilterDialog$$StateSaver<T extends moe.shizuku.redirectstorage.dialog.FileMonitorFilterDialog> extends com.evernote.android.state.Injector.Object<T> {
	private static final java.util.HashMap<java.lang.String, com.evernote.android.state.Bundler<?>> BUNDLERS = new java.util.HashMap<java.lang.String, com.evernote.android.state.Bundler<?>>();
	private static final com.evernote.android.state.InjectionHelper HELPER = new com.evernote.android.state.InjectionHelper("moe.shizuku.redirectstorage.dialog.FileMonitorFilterDialog$$StateSaver", BUNDLERS);

	@Override
	public void restore(T target, android.os.Bundle source) {
		// Fields are assigned directly, which is why the target's @State fields are protected and
		// not private.
		target.mSelected = HELPER.getInt(source, "mSelected");
		target.mUserId = HELPER.getInt(source, "mUserId");
		target.mPath = HELPER.getString(source, "mPath");
		target.mPackageName = HELPER.getString(source, "mPackageName");
	}

	@Override
	public void save(T target, android.os.Bundle destination) {
		HELPER.putInt(destination, "mSelected", target.mSelected);
		HELPER.putInt(destination, "mUserId", target.mUserId);
		HELPER.putString(destination, "mPath", target.mPath);
		HELPER.putString(destination, "mPackageName", target.mPackageName);
	}
}

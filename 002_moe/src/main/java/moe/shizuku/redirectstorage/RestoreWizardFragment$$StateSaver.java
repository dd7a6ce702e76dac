/*
 * Carries RestoreWizardFragment's parsed BackupModel across recreation by writing it to the Bundle
 * as a Parcelable under "mBackupModel" and casting it back on restore. Because the field is
 * restored, onViewCreated skips parsing the backup again when it is non-null.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

import moe.shizuku.redirectstorage.model.BackupModel;

public class RestoreWizardFragment$$StateSaver<T extends RestoreWizardFragment> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap();
    private static final InjectionHelper HELPER = new InjectionHelper("moe.shizuku.redirectstorage.RestoreWizardFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        target.mBackupModel = (BackupModel) HELPER.getParcelable(state, "mBackupModel");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "mBackupModel", target.mBackupModel);
    }
}

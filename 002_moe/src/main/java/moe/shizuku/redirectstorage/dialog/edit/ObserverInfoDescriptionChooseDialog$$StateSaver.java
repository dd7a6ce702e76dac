/*
 * Copies the dialog's selected position, mChoice, between the dialog and a Bundle under the key
 * "mChoice", so a recreated dialog keeps its selection; restore reads back what save wrote.
 */
package moe.shizuku.redirectstorage.dialog.edit;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class ObserverInfoDescriptionChooseDialog$$StateSaver<T extends ObserverInfoDescriptionChooseDialog> extends Injector.Object<T>
{
    /**
     * Left empty, so the helper needs no custom bundlers for the plain int it handles.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("moe.shizuku.redirectstorage.dialog.edit" + ".ObserverInfoDescriptionChooseDialog$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state)
    {
        target.mChoice = HELPER.getInt(state, "mChoice");
    }

    @Override
    public void save(T target, Bundle state)
    {
        HELPER.putInt(state, "mChoice", target.mChoice);
    }
}

/*
 * Saves and restores the fragment's in-progress ObserverInfo.Builder under the Bundle key
 * "mBuilder", using one shared InjectionHelper, so edits survive fragment recreation.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class DetailLinkEditFragment$$StateSaver<T extends DetailLinkEditFragment> extends Injector.Object<T> {
   private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap();
   private static final InjectionHelper HELPER;

   @Override
   public void restore(T fragment, Bundle bundle) {
      // The key must match the one used in save, or the restored builder would not be the one that
      // was written.
      fragment.mBuilder = (ObserverInfo.Builder)HELPER.getParcelable(bundle, "mBuilder");
   }

   @Override
   public void save(T fragment, Bundle bundle) {
      HELPER.putParcelable(bundle, "mBuilder", fragment.mBuilder);
   }

   static {
      HELPER = new InjectionHelper("moe.shizuku.redirectstorage.DetailLinkEditFragment$$StateSaver", BUNDLERS);
   }
}

/*
 * A documents provider base that attaches itself under the locale chosen in AppPrefs.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.provider.DocumentsProvider;

public abstract class LocalizedDocumentsProvider extends DocumentsProvider {
   @Override
   public final void attachInfo(Context context, ProviderInfo providerInfo) {
      Configuration configuration = context.getResources().getConfiguration();
      configuration.setLocale(AppPrefs.getLocale());
      // Passing a context built from the adjusted configuration lets the provider's resources
      // resolve with AppPrefs.getLocale() rather than with the incoming context's locale.
      super.attachInfo(context.createConfigurationContext(configuration), providerInfo);
   }
}

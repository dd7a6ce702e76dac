/*
 * Adapts one object to several callback interfaces: preference click and change, swipe refresh, a
 * runnable task, a two-argument consumer and a popup-menu item click. In accept, onRefresh and
 * onPreferenceClick, kind chooses the action and target is the object acted on. Each action casts
 * target to its own type, so a kind needs a target of the matching type. run, onPreferenceChange
 * and onClick ignore kind and always cast target to a single type each.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.os.BundleKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.Pair;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;

import androidx.core.content.FileProvider;
import rikka.preference.SimpleMenuPreference;
import rikka.preference.simplemenu.SimpleMenuPopupWindow;

public final class MultiActionListener implements Preference.OnPreferenceClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        Task2,
        TwoArgConsumer,
        Preference.OnPreferenceChangeListener,
        SimpleMenuPopupWindow.OnItemClickListener {
  /**
   * Selects the branch in accept, onRefresh and onPreferenceClick; unmatched values take each
   * method's default branch.
   */
  public final int kind;
  public final Object target;

  public MultiActionListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void accept(Object a, Object b) {
    switch (kind) {
      case 5:
        {
          MonitorFragment qp = (MonitorFragment) target;
          Context activity = (Context) a;
          Intent intent = (Intent) b;
          int i = MonitorFragment.DEFAULT_INDEX;
          MonitorFragment this_ = qp;
          // Both the package-name and path extras must be present; otherwise the intent is logged
          // as invalid and nothing is shown.
          if (intent != null && intent.hasExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME") && intent.hasExtra("moe.shizuku.redirectstorage.extra.PATH")) {
            String TAG = IntentRequestBuilder.TAG;
            IntentRequestBuilder receiver = new IntentRequestBuilder();
            // Copies the two extras into the dialog fragment's arguments before showing it as a
            // child of the monitor fragment.
            receiver.setArguments(BundleKt.bundleOf(new Pair[]{
                    new Pair<String, String>("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", intent.getStringExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME")),
                    new Pair<String, String>("moe.shizuku.redirectstorage.extra.PATH", intent.getStringExtra("moe.shizuku.redirectstorage.extra.PATH"))}));
            receiver.show(this_.getChildFragmentManager());
            return;
          }
          Log.e("StorageRedirectClient", "onRequestInvalidVerifiedSubmit: Invalid intent");
          return;
        }
      case 8:
        {
          AuthorizationDialogFragment this_ = (AuthorizationDialogFragment) target;
          Context context = (Context) a;
          Intent intent = (Intent) b;
          int i = AuthorizationDialogFragment.NONE;
          AuthorizationDialogFragment qp = this_;
          // Clears the busy flag set when the authorization page was launched, then posts
          // ActionRunnable kind 7 on the positive button (-1 is DialogInterface.BUTTON_POSITIVE)
          // after 1000 ms.
          qp.setBusy(false);
          qp.getButton(-1).postDelayed(new ActionRunnable(7, qp), 1000L);
          return;
        }
      default:
        {
          DataConsumer receiver = (DataConsumer) target;
          Context context = (Context) a;
          Intent intent = (Intent) b;
          // Forwards the parcelable under the DATA extra; unlike case 5, the intent is not
          // null-checked here, so a null intent throws.
          receiver.accept(intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA"));
          return;
        }
    }
  }

  @Override
  public final void run() {
    // Marks the file browser's view model as neither refreshing nor loading, then redraws the
    // whole list.
    FileBrowserFragment this_ = (FileBrowserFragment) target;
    int i = FileBrowserFragment.DEFAULT_INDEX;
    FileBrowserFragment qp = this_;
    qp.getViewModel().refreshing = false;
    qp.getViewModel().loading = false;
    RecyclerView.Adapter adapter = qp.adapter;
    if (adapter == null) {
      adapter = null;
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public final void onRefresh() {
    // Kind 3 reloads the redirect list; any other kind runs the file-browser reset in run, which
    // needs a FileBrowserFragment target.
    if (kind == 3) {
      ((RedirectFragment) target).refreshList();
    } else {
      run();
    }
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    switch (kind) {
      case 2:
        {
          // Writes a system-info report to system_info.txt in the external cache and shares it
          // through the support FileProvider; every outcome returns true to mark the click
          // handled.
          HelpActivity.HelpPreferenceFragment qp = (HelpActivity.HelpPreferenceFragment) target;
          int i = HelpActivity.HelpPreferenceFragment.DEFAULT_ORDER;
          Context activity = qp.requireContext();
          SystemInfoProvider dataUtils = new SystemInfoProvider(qp.getContext());
          StringBuilder data = dataUtils.buildInfo();
          String fileString = data.toString();
          File cacheDir = activity.getExternalCacheDir();
          // getExternalCacheDir returns null when shared storage is unavailable, which leads to
          // the toast below instead of sharing.
          if (cacheDir != null) {
            cacheDir = new File(cacheDir, "system_info.txt");
            try {
              BufferedWriter out = new BufferedWriter(new FileWriter(cacheDir));
              out.write(fileString);
              out.close();
            } catch (IOException ignored) {
              Toast.makeText(activity, "Can't write file.", Toast.LENGTH_SHORT).show();
              return true;
            }
          }

          if (cacheDir == null) {
            Toast.makeText(activity, "Can't write file, storage is not available.",
                Toast.LENGTH_SHORT).show();
            return true;
          }

          // The share subject appends " support" to a string resource.
          String subject = Intrinsics.stringPlus(qp.getString(2131820638), " support");
          // The authority must match a FileProvider declared by the app, or getUriForFile throws
          // IllegalArgumentException.
          Uri uri = FileProvider.getUriForFile(activity, "moe.shizuku.redirectstorage.SupportFileProvider", cacheDir);
          ShareUtils.share(activity,
              subject,
              null,
              uri);

          return true;
        }
      default:
        {
          EnhancedModeFragment this_ = (EnhancedModeFragment) target;
          int i = EnhancedModeFragment.DEFAULT_INDEX;
          EnhancedModeFragment qp = this_;
          Context context = qp.requireContext();
          HelpEntity help = ConfigStore.get(context, "enhanced_mode_why");

          // A missing help entry shows a toast instead of opening its link.
          if (help == null) {
            Toast.makeText(context, 2131821554, Toast.LENGTH_SHORT).show();
          } else {
            help.openLink(context);
          }

          return true;
        }
    }
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    // Any change asks both the home screen and the list to refresh through local broadcasts;
    // returning true lets the preference store the new value.
    RedirectSettingsFragment this_ = (RedirectSettingsFragment) target;
    int i = RedirectSettingsFragment.DEFAULT_INDEX;
    RedirectSettingsFragment qp = this_;
    Context context = qp.requireContext();
    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_HOME"));
    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_LIST"));
    return true;
  }

  @Override
  public final void onClick(int i) {
    SimpleMenuPreference preference = (SimpleMenuPreference) target;
    // Maps the clicked position to its entry value, e.g. position 1 with values [a, b, c] gives b;
    // the value is stored only if the change listener accepts it.
    String value = preference.getEntryValues()[i].toString();
    if (preference.callChangeListener(value)) {
      preference.setValue(value);
    }
  }

}

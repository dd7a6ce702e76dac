/*
 * Lists the observers of one app from the shared AppDetailViewModel and turns list actions into
 * calls on the service reached through ServiceClient. Once appInfo delivers a LoadResult with
 * status 1, the callback sets the app bar title, refreshes the adapter that b0 created, and starts
 * watching the observers list. Add and replace requests report success as a match index of 0,
 * which posts an event; any other index builds a dialog naming the conflicting observer. Item taps
 * and the add action build a ShareFragment whose arguments carry the app, the observer and a
 * reason code.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.functions.Function1;

import moe.shizuku.redirectstorage.model.ObserverItem;
import rikka.widget.borderview.BorderRecyclerView;

public final class ObserverFragment extends BaseFragment
    implements BannerViewHolder.ItemActionListener, ObserverItemViewHolder.ItemActionListener,
    ShareFragment.Listener {

  public static final int DEFAULT_POSITION = 0;

  /**
   * Shared AppDetailViewModel for this fragment, read only through getViewModel.
   */
  public final ViewModelDelegate viewModel$delegate = AppDetailViewModels.of(this);

  /**
   * Null until b0 runs; the appInfo callback checks for null, so a result that arrives before the
   * view exists skips the refresh.
   */
  public ObserverAdapter adapter;

  /**
   * Casts the current appInfo LoadResult and reads its data with no null check, so appInfo must
   * already hold a value the first time this is read.
   */
  public final LazyProperty cachedData$delegate =
      LazyFactory.create(() -> (AppInfo) ((LoadResult) getViewModel().appInfo.getValue()).data);

  @Override
  public final void O(Bundle savedInstanceState) {
    super.O(savedInstanceState);

    // Nothing below runs until appInfo changes, and only a result with status 1 triggers the
    // title, adapter and observer wiring.
    LiveData item = getViewModel().appInfo;
    Function1 callback = it -> {
      if (((LoadResult) it).status == 1) {
        HostActivity activity2 = u();
        androidx.appcompat.app.e activity;
        // The host counts only when it is a BaseActivity; any other host leaves the title
        // untouched.
        if (activity2 instanceof BaseActivity) {
          activity = (BaseActivity) activity2;
        } else {
          activity = null;
        }
        AppBar bar = activity != null ? activity.嘟嘟噜() : null;
        if (bar != null) {
          String x;
          LoadResult it2 = (LoadResult) getViewModel().appInfo.getValue();
          AppInfo appInfo;
          // With no appInfo value or no data, a null title is passed to the bar.
          if (it2 != null && (appInfo = (AppInfo) it2.data) != null) {
            x = appInfo.getDisplayTitle(g0());
          } else {
            x = null;
          }
          bar.setTitle(x);
        }
        LoadResult result = (LoadResult) getViewModel().observers.getValue();
        List list = result != null ? (List) result.data : null;
        // The refresh needs both a non-null observers list and an adapter.
        if (list != null) {
          ObserverAdapter observerAdapter = adapter;
          if (observerAdapter != null) {
            observerAdapter.update(g0(), getViewModel());
          }
        }
        LiveData observers = getViewModel().observers;
        // A new observer is registered on every status-1 result, so repeated status-1 results add
        // further registrations.
        observers.observe(this, new ObserverRelay(new ObserverListCallback(this), 3));
      }
      return UnitInstance.INSTANCE;
    };

    item.observe(this, new LambdaObserver(4, callback));
  }

  @Override
  public final void b0(View view, Bundle savedInstanceState) {
    view.getContext();
    // The inflated root must be a BorderRecyclerView, or this cast throws.
    BorderRecyclerView borderRecyclerView = (BorderRecyclerView) view;
    borderRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    ObserverAdapter adapter = new ObserverAdapter();
    this.adapter = adapter;
    // Routes banner and item callbacks back to this fragment.
    adapter.listener = this;
    borderRecyclerView.setAdapter(adapter);
    RecyclerViewUtils.setOverScrollIfContentScrolls((RecyclerView) borderRecyclerView, true, true);
  }

  @Override
  public final boolean onRequestAdd(ObserverInfo info) {
    ObserverInfo.ObserverMatch result;
    // any failure while talking to the service counts as not applied
    try {
      ServiceClient client = ServiceClient.requireInstance();
      try {
        // Index 0 means the observer was applied; any other index names a conflict that
        // showResultDialog explains.
        result = client.service.addObserver(info);
      } catch (RemoteException e) {
        // If rethrowRemote throws, the outer catch still turns that into false; the return covers
        // the case where it does not throw.
        ServiceClient.rethrowRemote(e);
        return false;
      }
    } catch (Throwable e) {
      return false;
    }
    // A null match counts as failure, and no dialog is shown.
    if (result == null) {
      return false;
    }
    if (result.index == 0) {
      AppEvents.post(new ObserverAddedEvent(info));
    }
    // Called for every index; for index 0 showResultDialog does nothing.
    showResultDialog(result, info);
    return result.index == 0;
  }

  @Override
  public final boolean onRequestReplace(ObserverInfo newInfo, ObserverInfo oldInfo) {
    ObserverInfo.ObserverMatch result;
    // any failure while talking to the service counts as not applied
    try {
      ServiceClient client = ServiceClient.requireInstance();
      try {
        // Only the new info goes to the service; oldInfo is used just for the posted event.
        result = client.service.updateObserver(newInfo, 0);
      } catch (RemoteException e) {
        ServiceClient.rethrowRemote(e);
        return false;
      }
    } catch (Throwable e) {
      return false;
    }
    if (result == null) {
      return false;
    }
    if (result.index == 0) {
      AppEvents.post(new ObserverUpdatedEvent(newInfo, oldInfo));
    }
    showResultDialog(result, newInfo);
    return result.index == 0;
  }

  /**
   * Returns without any dialog when w() gives null or the index is 0. Index 1, index 2 and every
   * other non-zero index each pick their own message string, and all three fill it with the
   * conflicting observer's package label, source and target taken from match.info.
   */
  public final void showResultDialog(final ObserverInfo.ObserverMatch match, final ObserverInfo info) {
    Context context = w();
    if (context == null) {
      return;
    }
    int index = match.index;
    if (index != 0) {
      final ObserverInfo info2 = match.info;
      // Index 1: the message also carries the requested observer's source.
      if (index == 1) {
        FragmentHostManager manager = v();
        MessageDialog.Builder builder = new MessageDialog.Builder();
        builder.title = context.getString(2131820726);
        builder.message = HtmlFormatter.fromHtml(context.getString(2131820722,
            new Object[]{
              info.source,
              PackageLabels.getLabel(info2.userId, context, info2.packageName),
              info2.source,
              info2.target
            }), 512, null, null);
        builder.positiveText = context.getString(android.R.string.ok);
        builder.positiveListener = null;
        builder.build().F0(manager);
      } else if (index != 2) {
        FragmentHostManager manager = v();
        MessageDialog.Builder builder = new MessageDialog.Builder();
        builder.title = context.getString(2131820726);
        builder.message = HtmlFormatter.fromHtml(context.getString(2131820723,
            new Object[]{
              info.source,
              info.target,
              PackageLabels.getLabel(info2.userId, context, info2.packageName),
              info2.source,
              info2.target
            }), 512, null, null);
        builder.positiveText = context.getString(android.R.string.ok);
        builder.positiveListener = null;
        builder.build().F0(manager);
      } else {
        FragmentHostManager manager = v();
        MessageDialog.Builder builder = new MessageDialog.Builder();
        builder.title = context.getString(2131820726);
        builder.message = HtmlFormatter.fromHtml(context.getString(2131820725,
            new Object[]{
              info.target,
              PackageLabels.getLabel(info2.userId, context, info2.packageName),
              info2.source,
              info2.target
            }), 512, null, null);
        builder.positiveText = context.getString(android.R.string.ok);
        builder.positiveListener = null;
        builder.build().F0(manager);
      }
    }
  }

  @Override
  public final View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(2131492920, container, false);
    return view;
  }

  public final AppDetailViewModel getViewModel() {
    return (AppDetailViewModel) viewModel$delegate.getValue();
  }

  @Override
  public final void onItemClick(ObserverItem item) {
    AppInfo appDetailViewModel;
    ObserverInfo info;
    Bundle args;
    ShareFragment shareFragment;
    LazyProperty cachedData = cachedData$delegate;
    // Both branches pass the same AppInfo and observer; only the reason differs, 1 for items that
    // come from a rule and 2 for the rest.
    if (!item.fromRule) {
      appDetailViewModel = (AppInfo) cachedData.getValue();
      info = item.getObserver();
      args = new Bundle();
      args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", appDetailViewModel);
      args.putParcelable("moe.shizuku.redirectstorage.extra.OBSERVER", info);
      args.putInt("moe.shizuku.redirectstorage..extra.REASON", 2);
      shareFragment = new ShareFragment();
      shareFragment.k0(args);
      shareFragment.z0(v());
      return;
    } else {
      appDetailViewModel = (AppInfo) cachedData.getValue();
      info = item.getObserver();
      args = new Bundle();
      args.putParcelable("moe.shizuku.redirectstorage.extra.DATA", appDetailViewModel);
      args.putParcelable("moe.shizuku.redirectstorage.extra.OBSERVER", info);
      args.putInt("moe.shizuku.redirectstorage..extra.REASON", 1);
      shareFragment = new ShareFragment();
      shareFragment.k0(args);
      shareFragment.z0(v());
      return;
    }
  }

  @Override
  public final void onItemAction(ObserverItem item) {
    ObserverInfo target = item.getObserver();
    ObserverInfo observer2 = item.getObserver();
    // Flips enabled on the copy fetched second and sends it as the replacement, with the first
    // fetch passed as the old value for the event.
    observer2.enabled ^= true;
    onRequestReplace(observer2, target);
  }

  @Override
  public final void onItemSwitch(ObserverItem item) {
    // Switching an item and selecting an info in ShareFragment both hand the observer to
    // MountManager.open.
    MountManager.open(item.getObserver());
  }

  @Override
  public final void onAddObserver() {
    // Reason 0 with no observer argument asks for a new observer on the app in cachedData.
    AppInfo data = (AppInfo) cachedData$delegate.getValue();
    Bundle bundle = new Bundle();
    bundle.putParcelable("moe.shizuku.redirectstorage.extra.DATA", data);
    bundle.putInt("moe.shizuku.redirectstorage..extra.REASON", 0);
    ShareFragment fragment = new ShareFragment();
    fragment.k0(bundle);
    fragment.z0(v());
  }

  @Override
  public final void onInfoSelected(ObserverInfo info) {
    MountManager.open(info);
  }
}

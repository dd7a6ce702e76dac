/*
 * Shows one user's app list in a RecyclerView, with a tip bar above it. The list data lives in a
 * FilterController looked up through the host activity. onViewCreated observes the controller's
 * state and swaps between a loading adapter and an AppAdapter, whose rows are rebuilt and diffed
 * on each successful load; errors either close the activity or open a dialog. Search and sort menu
 * actions write into the same controller and invalidate its list. Tips wait in the controller's
 * pendingEvents queue: showDelayStartTip enqueues the delayed-start tip, and updateTipView renders
 * the head of the queue.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.Unit;
import kotlin.Lazy;
import kotlin.LazyKt;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import kotlin.Pair;

import rikka.html.widget.HtmlCompatTextView;

public final class RedirectFragment extends BaseFragment {
  /**
   * Both adapters are created on first use and then reused while the fragment lives, so the app
   * adapter keeps its rows when the view is recreated.
   */
  public final Lazy adapterLazy = LazyKt.lazy(AdapterFactory.INSTANCE);
  public final Lazy loadingAdapterLazy = LazyKt.lazy(LoadingAdapterFactory.INSTANCE);

  public int userId;
  /**
   * The controller lookup is handed the host activity through ParentFactory, with ViewModelFactory
   * as its factory; getViewModel reads it through this holder.
   */
  public final Lazy viewModelLazy = new LazyViewModel(new ViewModelStoreFunction(new ParentFactory(this)), ViewModelFactory.INSTANCE, FilterController.class);

  public final HostListener serverObserver = new HostListener(this);

  /**
   * One DelayStartTip per fragment, created on first use; showDelayStartTip offers this same
   * object to the queue.
   */
  public final Lazy tipLazy = LazyKt.lazy(new ResultProvider() {
    @Override
    public Object produce() {
      return new DelayStartTip();
    }
  });

  public RecyclerView recyclerView;
  public ViewGroup tipContainer;
  public SwipeRefreshLayout refreshLayout;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    BaseBundle arguments = getArguments();
    // Without arguments the id falls back to UserIds.userId; if arguments exist but lack the key,
    // Bundle.getInt gives 0.
    int userId = arguments != null ? arguments.getInt("moe.shizuku.redirectstorage.extra.USER_ID")
        : UserIds.userId;
    this.userId = userId;
    getViewModel().userId = this.userId;
    // The queue is created only when absent, so an existing queue and its tips are kept.
    if (getViewModel().pendingEvents == null) {
      getViewModel().pendingEvents = new LinkedList<>();
    }

    // The list-refresh request and server-started broadcast actions are bound to handlers built
    // from this fragment.
    registerAction("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_LIST", new KeyedFactory(6, this));
    registerAction("moe.shizuku.redirectstorage.action.SERVER_STARTED", new KeyedFactory(4, this));
    // Added here and removed in onDestroy(); keep the two calls paired so the listener list does not keep
    // this fragment.
    HostListener hostListener = serverObserver;
    if (hostListener != null) {
      ServiceClient.statusListeners.add(hostListener);
    }
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // The menu must already hold menu_item_search; findItem returns null otherwise, and the
    // listener call would throw.
    MenuItem searchItem = menu.findItem(R.id.menu_item_search);
    searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        // Expanding search sets the flag and refilters the list, then hides the tip bar and every
        // other menu item until collapse.
        getViewModel().isSearching = true;
        getViewModel().invalidateList("search");
        tipContainer.setVisibility(View.GONE);
        {
          for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != item)
              menuItem.setVisible(false);
          }
        }
        return true;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing refilters the list, redraws the tip bar through updateTipView when attached,
        // and shows the other items again.
        getViewModel().isSearching = false;
        getViewModel().invalidateList("search");

        {
          Activity activity = getActivity();
          if (activity != null) {
            updateTipView();
            activity.invalidateOptionsMenu();
          }
        }
        {
          for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != item)
              menuItem.setVisible(true);
          }
        }
        return true;
      }
    });
    SearchView searchView = (SearchView) searchItem.getActionView();
    // When the view is recreated with search still active, the action view is expanded again,
    // which also fires the expand listener. The saved query is then put back without submitting,
    // and the list is filtered.
    if (getViewModel().isSearching) {
      searchItem.expandActionView();
      String query = getViewModel().query;
      searchView.setQuery(query, false);
      String query1 = getViewModel().query;
      getViewModel().query = query1;
      getViewModel().invalidateList("search");
    }
    // Lets the search field take the whole toolbar width instead of SearchView's default cap.
    searchView.setMaxWidth(Integer.MAX_VALUE);
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String newText) {
        // Every keystroke stores the text and refilters; onQueryTextSubmit returns false so the
        // SearchView keeps its default submit handling.
        getViewModel().query = newText;
        getViewModel().invalidateList("search");
        return true;
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        return false;
      }
    });
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();

    HostListener hostListener = serverObserver;
    if (hostListener != null) {
      ServiceClient.statusListeners.remove(hostListener);
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // All four sort entries only ask the controller to reorder with reason sort; the chosen id is
    // not passed along here.
    switch (item.getItemId()) {
      case R.id.menu_sort_label:
      case R.id.menu_sort_package:
      case R.id.menu_sort_time:
      case R.id.menu_sort_no:
        getViewModel().invalidateList("sort");
        return true;
      // Reload checks again whether the delayed-start tip should be queued, then redraws the tip
      // bar.
      case R.id.menu_reload:
        showDelayStartTip();
        updateTipView();
        return true;
      case R.id.menu_refresh:
        refreshList();
        return true;
    }
    // Unhandled ids return false so that other handlers can still process them.
    return false;
  }

  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState) {
    // Stores the adapter's loading flag so that onViewCreated can restore it on the next view.
    getViewModel().isLoading = ((AppAdapter) adapterLazy.getValue()).loading;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    Context context = view.getContext();

    refreshLayout = view.findViewById(R.id.swipe);
    refreshLayout.setOnRefreshListener(new MultiActionListener(3, this));
    // The spinner colour follows the theme's accent.
    refreshLayout.setColorSchemeColors(ThemeUtils.resolveColor(android.R.attr.colorAccent, context.getTheme()));

    // The pull spinner starts below the action bar and travels 64dp further; with density 2.0 and
    // a 112px action bar, the end offset is 112 + 128 = 240px.
    int swipeOriginOffset = (int) ThemeUtils.resolveDimension(context.getTheme(),
        R.attr.actionBarSize);
    int swipeEndOffset = (int) (64 * getResources().getDisplayMetrics().density + swipeOriginOffset);
    refreshLayout.setProgressViewOffset(false, swipeOriginOffset, swipeEndOffset);

    {
      // Restores the loading flag saved by onSaveInstanceState. Only when the flag changed, and
      // only if there are rows, row 0 is rebound with the EmptyMarker payload instead of being
      // fully redrawn.
      AppAdapter adapter = (AppAdapter) adapterLazy.getValue();
      boolean loading = getViewModel().isLoading;
      if (adapter.loading != loading) {
        adapter.loading = loading;
        if (adapter.getItemCount() > 0) {
            adapter.notifyItemChanged(0, EmptyMarker.INSTANCE);
        }
      }
    }

    // The list's item animator is cast to SimpleItemAnimator, and change animations are turned
    // off, so rebinding a row (as with the payload update above) does not cross-fade it.
    recyclerView = view.findViewById(android.R.id.list);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    RecyclerViewUtils.setupFastScroller(refreshLayout, recyclerView);
    // The layout animation played after a refresh starts with the first two attached children's
    // animations cleared.
    recyclerView.setLayoutAnimationListener(new ClearAnimationListener(recyclerView));
    RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);

    tipContainer = view.findViewById(R.id.tip_container);

    // Load on first show, or again when the last load failed
    if (getViewModel().state.getValue() != null) {
        Resource2 current = (Resource2) getViewModel().state.getValue();
        if ((current != null ? current.status : 0) == 2) {
            refreshList();
        }
    } else {
        refreshList();
    }

    // The observer follows the view lifecycle, so it is dropped when the view is destroyed and
    // added again by the next onViewCreated.
    getViewModel().state.observe(getViewLifecycleOwner(), new KeyedFactory(1, new ResultHandler() {
      @Override
      public Object handle(Object value) {
        Resource2 resource = (Resource2) value;
        // A null resource maps to status 0, which becomes ordinal -1, matches no case and changes
        // nothing.
        int status = resource != null ? resource.status : 0;
        // Status ordinals: 0 = success, 1 = error, 2 = loading
        int ordinal = status == 0 ? -1 : IntEnums.ordinal(status);
        switch (ordinal) {
          // Loading: swipe is disabled, the spinner is stopped, the tip bar is hidden, and the
          // loading adapter takes the list's place.
          case 2:
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshing(false);

            tipContainer.setVisibility(View.GONE);
            recyclerView.setAdapter((EmptyStateAdapter) loadingAdapterLazy.getValue());
            break;
          case 0:
            // Success: pull to refresh is enabled again. With null data the rows are left as they
            // are, but the delayed-start tip check below still runs.
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);

            if (resource.data != null) {
              AppAdapter adapter = (AppAdapter) adapterLazy.getValue();
              Iterable<AppInfo> data = (List<AppInfo>) resource.data;
              // Rows are rebuilt while holding the adapter's lock.
              synchronized (adapter) {
                // The current rows are snapshotted before clearItems so that DiffUtil can compare
                // the old list against the new one.
                ArrayList oldItems = new ArrayList<>(adapter.items);
                ArrayList newItems = new ArrayList<>();
                ArrayList<AppInfo> copies = new ArrayList<>();
                for (AppInfo info : data) {
                  // A new AppInfo is constructed from each entry, and these new objects feed both
                  // the diff list and the adapter rows.
                  copies.add(new AppInfo(info));
                }
                // This order must match the addItem calls below: the adapter itself as header at
                // position 0, the section marker at 1, then the apps.
                newItems.add(adapter);
                Object sectionItem = AppAdapter.SECTION_ITEM;
                newItems.add(sectionItem);
                newItems.addAll(copies);
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                    new PackageDiffCallback(oldItems, newItems));
                adapter.clearItems();
                adapter.addItem(HeaderViewHolder.CREATOR, adapter, 0L);
                adapter.addItem(AppAdapter.SECTION_CREATOR, sectionItem, 1L);
                // Each app item id keeps its hash in the upper 32 bits
                for (AppInfo info : copies) {
                  // The cast to long must come before the shift, because shifting an int by 32
                  // leaves it unchanged. A hash of 5 gives 5 << 32 = 21474836480, with the lower
                  // 32 bits zero.
                  adapter.addItem(AppViewHolder.VISIBLE_STATE, info, (long) info.hashCode() << 32);
                }
                // Dispatched only after the rows are replaced, so the notifications describe the
                // new contents.
                diffResult.dispatchUpdatesTo(adapter);
              }

              // The adapter is switched back from the loading one only when a different adapter is
              // set, which avoids needlessly resetting the list.
              if (!Intrinsics.areEqual(recyclerView.getAdapter(),
                  (AppAdapter) adapterLazy.getValue())) {
                recyclerView.setAdapter((AppAdapter) adapterLazy.getValue());
              }

              updateTipView();
              // The entry animation plays only for a non-empty result whose message is refresh.
              if (!((Collection) resource.data).isEmpty() && Intrinsics.areEqual(resource.message, "refresh")) {
                recyclerView.scheduleLayoutAnimation();
              }
            }

            showDelayStartTip();
            break;
          case 1:
            Throwable error = resource.error;
            // When the service is gone, the home screen is asked to refresh and the activity is
            // closed. Any other error is logged, reported and shown in a dialog, but only while
            // getContext() is non-null.
            if (error instanceof ServerNotRunningException || error instanceof ServiceNotFoundException || error instanceof ConnectionException || error instanceof BinderDeadException || error instanceof ServiceTimeoutException || error instanceof ServiceDisconnectedException || (error instanceof DeadObjectException && Intrinsics.areEqual("service not running", ((DeadObjectException) error).getMessage()))) {
              if (getContext() != null) {
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_HOME"));
              }
              Activity activity = getActivity();
              if (activity != null) {
                activity.finish();
              }
            } else if (getContext() != null) {
              error.printStackTrace();
              ErrorReporter.report(error);
              ExceptionDialog.newInstance(error, true, null).show(getChildFragmentManager(), null);
            }
            break;
        }
        return Unit.INSTANCE;
      }
    }));
  }

  /**
   * Renders the head of pendingEvents without removing it; nothing happens while the fragment is
   * detached or the activity is finishing.
   */
  public final void updateTipView() {
    if (getActivity() == null) {
      return;
    }

    Activity activity = getActivity();
    if (activity != null && activity.isFinishing()) {
      return;
    }

    // Animates the visibility and text changes that follow inside the tip bar.
    TransitionManager.beginDelayedTransition(tipContainer);
    if (getViewModel().pendingEvents != null && !getViewModel().pendingEvents.isEmpty()) {
      TipItem tip = getViewModel().pendingEvents.peek();

      tipContainer.setVisibility(View.VISIBLE);
      HtmlCompatTextView text1 = tipContainer.findViewById(android.R.id.text1);
      Button button1 = tipContainer.findViewById(android.R.id.button1);
      Button button2 = tipContainer.findViewById(android.R.id.button2);

      // The tip text is converted to a string and rendered as HTML.
      text1.setHtmlText(tip.getText().toString());

      {
        Pair<CharSequence, View.OnClickListener> primary = tip.getPrimaryAction();
        // A null action hides its button; otherwise the label and click listener come from the
        // pair.
        if (primary != null) {
          button1.setVisibility(View.VISIBLE);
          button1.setText((CharSequence) primary.getFirst());
          button1.setOnClickListener((View.OnClickListener) primary.getSecond());
        } else {
            button1.setVisibility(View.GONE);
        }
      }

      {
          Pair<CharSequence, View.OnClickListener> secondary = tip.getSecondaryAction();
          // The second button follows the same rule as the first.
          if (secondary != null) {
              button2.setVisibility(View.VISIBLE);
              button2.setText((CharSequence) secondary.getFirst());
              button2.setOnClickListener((View.OnClickListener) secondary.getSecond());
          } else {
              button2.setVisibility(View.GONE);
          }
      }
    } else {
        // A missing or empty queue hides the bar.
        tipContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Queues the delayed-start tip only when all of these hold: a ServiceClient instance exists; its
   * config reports a negative version code, or reading it throws; and both the delayed_boot and
   * delay_start_tip preferences are true, which is their value when unset.
   */
  public final void showDelayStartTip() {
    if (ServiceClient.getInstance() != null) {
      int status = -1;
      try {
        // Any failure here leaves status at -1, which counts as negative.
        status = ServiceClient.emptyConfig.getVersionCode();
      } catch (Throwable tr) {
      }
      if (status < 0) {
        SharedPreferences preferences = AppPrefs.getPreferences();
        if (preferences.getBoolean("delayed_boot", true)
            && AppPrefs.getPreferences().getBoolean("delay_start_tip", true)) {
          DelayStartTip item = (DelayStartTip) tipLazy.getValue();
          if (getViewModel().pendingEvents != null
              && !getViewModel().pendingEvents.contains(item)) {
            Queue<TipItem> pendingEvents = getViewModel().pendingEvents;
            if (pendingEvents != null) {
                pendingEvents.offer(item);
            }
            try {
              // Exceptions from redrawing are ignored, and the tip stays queued.
              updateTipView();
            } catch (Exception ignored) {
            }
          }
        }
      }
    }
  }

  public final void refreshList() {
    // requireContext throws when the fragment is not attached.
    getViewModel().reload(requireContext());
    AppPrefs.isOnlineRulesApproved();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.home_app_fragment, container, false);
  }

  /**
   * Each call goes through the lazy holder, which returns the same controller after the first
   * lookup.
   */
  public final FilterController getViewModel() {
    return (FilterController) viewModelLazy.getValue();
  }

  public static final int DEFAULT_STATE = 0;

  /**
   * Tips compare equal when their runtime class names match, regardless of text or actions;
   * hashCode combines the text and both action pairs, using 0 for a missing action.
   */
  public abstract class TipItem {
    public abstract CharSequence getText();

    public abstract Pair<CharSequence, View.OnClickListener> getPrimaryAction();

    public abstract Pair<CharSequence, View.OnClickListener> getSecondaryAction();

    @Override
    public final int hashCode() {
      int result = getText().hashCode();
      result = 31 * result + (getPrimaryAction() != null ? getPrimaryAction().hashCode() : 0);
      result = 31 * result + (getSecondaryAction() != null ? getSecondaryAction().hashCode() : 0);
      return result;
    }

    @Override
    public final boolean equals(Object obj) {
      if (obj == null) return false;
      return (obj instanceof TipItem)
          && (Intrinsics.areEqual(this.getClass().getName(), obj.getClass().getName()));
    }
  }

  /**
   * The text and both button pairs are built on first access and then cached for the lifetime of
   * this tip.
   */
  public final class DelayStartTip extends TipItem {
    public final Lazy textLazy = LazyKt.lazy(new TipTextFactory(RedirectFragment.this));

    public final Lazy primaryLazy = LazyKt.lazy(new PrimaryActionFactory(RedirectFragment.this));

    public final Lazy secondaryLazy = LazyKt.lazy(new SecondaryActionFactory(RedirectFragment.this));

    @Override
    public CharSequence getText() {
      return (CharSequence) textLazy.getValue();
    }

    @Override
    public Pair<CharSequence, View.OnClickListener> getPrimaryAction() {
      return (Pair) primaryLazy.getValue();
    }

    @Override
    public Pair<CharSequence, View.OnClickListener> getSecondaryAction() {
      return (Pair) secondaryLazy.getValue();
    }
  }
}

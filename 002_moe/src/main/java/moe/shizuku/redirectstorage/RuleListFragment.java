/*
 * Shows one app's rule settings as a RecyclerView list that is rebuilt whenever any of several
 * LiveData sources changes. onCreate subscribes to the app detail, rule, mount info, config, load
 * state and order streams of two lazily obtained view models. Each handler stores what it receives
 * into the shared RuleViewModel.moduleDetail and calls refreshList. refreshList then reads that
 * state, builds the full row list, diffs it against the adapter's current rows and dispatches the
 * changes. Picking a trust option in onItemClick stores it and rebuilds, which shows or hides the
 * sections that depend on it.
 */
package moe.shizuku.redirectstorage;

import androidx.viewbinding.ViewBindings;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import kotlin.LazyKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.Lazy;
import kotlin.jvm.internal.Lambda;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import moe.shizuku.redirectstorage.model.AppDetails;
import moe.shizuku.redirectstorage.model.Rule;

public final class RuleListFragment extends BaseFragment
    implements
        ChoiceViewHolder.OnItemClickListener,
        HolderAdapter.OnItemActionListener,
        ExtraOptionItems.ExtraOptionListener {

  public static final int REQUEST_ID = 0;

  /**
   * Neither view model exists until getAppViewModel or getRuleViewModel first reads it; the app
   * one is built with requireActivity(), so that first read must happen while the fragment is
   * attached.
   */
  public final LazyViewModel appViewModel = new LazyViewModel(new ViewModelStoreFunction(new ParentFactory(this)),
      (ResultProvider) () -> new AppDetailViewModel(requireActivity()), AppDetailViewModel.class);
  public final LazyViewModel ruleViewModel = new LazyViewModel(new ViewModelStoreFunction(new ParentFactory(this)),
      (ResultProvider) RuleViewModel::new, RuleViewModel.class);

  /**
   * binding and listController are set in onCreateView and onViewCreated and nulled in
   * onDestroyView, so they hold values only while a view exists.
   */
  public RuleListBinding binding;
  public ListController listController;

  /**
   * The adapter is created on first getValue() and then kept for the fragment's lifetime, so its
   * rows and its keys list persist across view recreation.
   */
  public final Lazy adapter;

  public final Lazy emptyAdapter;

  /**
   * The factory wires the fragment into the new RuleAdapter as both its owning fragment and its
   * item listener.
   */
  public RuleListFragment() {
    final class AdapterFactory extends Lambda implements ResultProvider {
      AdapterFactory() {
        super(0);
      }

      @Override
      public final Object produce() {
        RuleAdapter adapter = new RuleAdapter();
        adapter.fragment = RuleListFragment.this;
        adapter.listener = RuleListFragment.this;
        return adapter;
      }
    }
    adapter = LazyKt.lazy(new AdapterFactory());
    emptyAdapter = LazyKt.lazy(EmptyAdapterFactory.INSTANCE);
    setHasOptionsMenu(true);
  }

  /**
   * Every observer uses the fragment itself as lifecycle owner, so it stays registered from
   * onCreate to onDestroy, not per view.
   */
  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);

    LiveData appDetailData = getAppViewModel().getDetail();
    final class AppDetailCallback extends Lambda implements Function1 {
      AppDetailCallback() {
        super(1);
      }

      @Override
      public final Object invoke(Object value) {
        Resource2 resource = (Resource2) value;
        // Status ordinal 0 shows the rule adapter with loaded detail, 1 handles a load error, and
        // 2 swaps in the empty-state adapter; any other ordinal changes nothing.
        switch (IntEnums.ordinal(resource.status)) {
          case 0:
            {
              binding.recyclerView.setAdapter((RuleAdapter) adapter.getValue());
              final AppInfo detail = (AppInfo) resource.data;
              // Missing extra info is replaced with AppDetails.EMPTY here, so later readers of
              // extraInfo do not need to handle null.
              if (detail.extraInfo == null) {
                detail.extraInfo = AppDetails.EMPTY;
              }
              // The package name and wrapped detail go into the shared moduleDetail, which
              // refreshList and the rest of the rule view model read.
              getRuleViewModel().moduleDetail.id = detail.packageInfo.packageName;
              getRuleViewModel().moduleDetail.detail = new AppDetailInfo(detail);
              // Re-enables the options menu and asks the activity to rebuild it so it reflects the
              // loaded app; with no attached activity the rebuild is skipped.
              setHasOptionsMenu(true);
              final Activity activity = getActivity();
              if (activity != null) {
                activity.invalidateOptionsMenu();
              }
              listController.title = detail.getDisplayTitle(getContext());
              break;
            }
          case 1:
            {
              final Throwable error = resource.error;
              // Only errors that KnownErrors recognises open the error screen; any other error
              // leaves the screen as it is. The error is passed through the activity-scoped
              // ErrorViewModel, and the new fragment goes on the back stack so Back returns here.
              if (ErrorStateFragment.KnownErrors.isKnownError(error)) {
                final ViewModelProvider viewModelProvider =
                    new ViewModelProvider(requireActivity());
                final ErrorViewModel errorViewModel =
                    viewModelProvider.get(ErrorViewModel.class);
                errorViewModel.error = error;
                final FragmentManager holder = getParentFragmentManager();
                final FragmentTransaction transaction = holder.beginTransaction();
                transaction.add(R.id.content_frame, new ErrorStateFragment());
                transaction.addToBackStack(ErrorStateFragment.class.getName());
                transaction.commit();
              }
              break;
            }
          case 2:
            {
              binding.recyclerView.setAdapter((EmptyStateAdapter) emptyAdapter.getValue());
              break;
            }
        }
        return Unit.INSTANCE;
      }
    }
    appDetailData.observe(this, new FunctionObserver(new AppDetailCallback(), 2));

    LiveData ruleListData = getAppViewModel().getRedirectModelsSource();
    final class RuleListCallback extends Lambda implements Function1 {
      RuleListCallback() {
        super(1);
      }

      @Override
      public final Object invoke(Object value) {
        Resource2 resource = (Resource2) value;
        // Only status 1 is acted on; the list is then re-read from the LiveData's current value,
        // not taken from the passed resource.
        if (resource.status == 1) {
          final ModuleDetail detail = getRuleViewModel().moduleDetail;
          final Resource2 rulesResource = (Resource2) getAppViewModel().getRedirectModelsSource().getValue();
          List rules;
          Map<String, Rule> dependencies;
          // A missing resource or missing data sets dependencies to null, which makes refreshList
          // leave out the predefined section entirely, whereas an empty map still shows that
          // section with its "none" summary.
          if (rulesResource != null && (rules = (List) rulesResource.data) != null) {
            ArrayList<Rule> filtered = new ArrayList<>();
            for (Object item : rules) {
              Rule rule = (Rule) item;
              // Hidden rules and rules without a comment are left out, because the comment is
              // the map key.
              if (!rule.hidden && rule.comment != null) {
                filtered.add(rule);
              }
            }
            // The map is sized from the filtered count via Kotlin's mapCapacity, with a floor of
            // 16; for example, 3 rules give a capacity below 16, so 16 is used.
            int capacity =
                MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(filtered, 10));
            dependencies = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            for (Rule rule : filtered) {
              // A LinkedHashMap keeps insertion order, which becomes row order in refreshList; a
              // repeated comment keeps the first entry's position but holds the later rule.
              dependencies.put(rule.comment, rule);
            }
          } else {
            dependencies = null;
          }
          detail.dependencies = dependencies;
          refreshList();
        }
        return Unit.INSTANCE;
      }
    }
    ruleListData.observe(this, new FunctionObserver(new RuleListCallback(), 7));

    LiveData ruleItemsData = getAppViewModel().getMountInfosSource();
    final class RuleItemsCallback extends Lambda implements Function1 {
      RuleItemsCallback() {
        super(1);
      }

      @Override
      public final Object invoke(Object value) {
        Resource2 resource = (Resource2) value;
        // Mirrors the rule handler, but keeps non-hidden RedirectRule entries keyed by label and
        // stores them in components, which feeds the child-apply section.
        if (resource.status == 1) {
          final ModuleDetail detail = getRuleViewModel().moduleDetail;
          final Resource2 rulesResource = (Resource2) getAppViewModel().getMountInfosSource().getValue();
          List rules;
          Map<String, RedirectRule> components;
          if (rulesResource != null && (rules = (List) rulesResource.data) != null) {
            ArrayList<RedirectRule> filtered = new ArrayList<>();
            for (Object item : rules) {
              if (!((RedirectRule) item).hidden) {
                filtered.add((RedirectRule) item);
              }
            }
            int capacity =
                MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(filtered, 10));
            components = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            for (RedirectRule rule : filtered) {
              // A repeated label keeps one entry, at the first position, holding the last rule
              // with that label.
              components.put(rule.label, rule);
            }
          } else {
            components = null;
          }
          detail.components = components;
          refreshList();
        }
        return Unit.INSTANCE;
      }
    }
    ruleItemsData.observe(this, new FunctionObserver(new RuleItemsCallback(), 7));

    LiveData configData = getAppViewModel().getConfigStateLive();
    final class ConfigCallback extends Lambda implements Function1 {
      ConfigCallback() {
        super(1);
      }

      @Override
      public final Object invoke(Object value) {
        // The config value itself is not read; any change simply triggers a rebuild.
        refreshList();
        return Unit.INSTANCE;
      }
    }
    configData.observe(this, new FunctionObserver(new ConfigCallback(), 5));

    LiveData errorData = getAppViewModel().getLoadStateLive();
    final class ErrorCallback extends Lambda implements Function1 {
      ErrorCallback() {
        super(1);
      }

      @Override
      public final Object invoke(Object value) {
        Resource2 resource = (Resource2) value;
        // Ordinal 0 rebuilds the list; ordinal 1 opens the error screen for known errors, the same
        // way the detail handler does.
        switch (IntEnums.ordinal(resource.status)) {
          case 0:
            {
              refreshList();
              break;
            }
          case 1:
            {
              final Throwable error = resource.error;
              if (ErrorStateFragment.KnownErrors.isKnownError(error)) {
                final ViewModelProvider viewModelProvider =
                    new ViewModelProvider(requireActivity());
                final ErrorViewModel errorViewModel =
                    viewModelProvider.get(ErrorViewModel.class);
                errorViewModel.error = error;
                final FragmentManager holder = getParentFragmentManager();
                final FragmentTransaction transaction = holder.beginTransaction();
                transaction.add(R.id.content_frame, new ErrorStateFragment());
                transaction.addToBackStack(ErrorStateFragment.class.getName());
                transaction.commit();
              }
              break;
            }
        }
        return Unit.INSTANCE;
      }
    }
    errorData.observe(this, new FunctionObserver(new ErrorCallback(), 5));

    LiveData orderData = getRuleViewModel().orderData;
    final class OrderCallback extends Lambda implements Function1 {
      OrderCallback() {
        super(1);
      }

      @Override
      public final Object invoke(Object value) {
        Resource2 resource = (Resource2) value;
        // Only ordinal 0 is acted on; refreshList also reads orderData directly to build the
        // cached-prefs note.
        switch (IntEnums.ordinal(resource.status)) {
          case 0:
            {
              getRuleViewModel().moduleDetail.tags = (List) resource.data;
              refreshList();
              break;
            }
        }
        return Unit.INSTANCE;
      }
    }
    orderData.observe(this, new FunctionObserver(new OrderCallback(), 2));
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated without attaching it to the container. The root must be a FrameLayout
    // that contains a RecyclerView with android.R.id.list; otherwise the cast fails, or a
    // NullPointerException names the missing id.
    View view = getLayoutInflater().inflate(R.layout.rule_list, container, false);
    FrameLayout layout = (FrameLayout) view;
    RecyclerView recyclerView =
        (RecyclerView) ViewBindings.findChildViewById(view, android.R.id.list);
    if (recyclerView == null) {
      String resourceName = view.getResources().getResourceName(android.R.id.list);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    binding = new RuleListBinding(layout, recyclerView);
    return layout;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The fragment and its adapter can outlive the view, so the references are dropped to release
    // the old view tree.
    binding = null;
    listController = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    final RecyclerView recyclerView = binding.recyclerView;
    final ListController lsc = new ListController(this);
    // Setup through ListController is posted to the RecyclerView's message queue with the saved
    // state, so it runs after onViewCreated returns. listController is stored at once, so the
    // detail handler can set its title before that setup runs.
    recyclerView.post(new PostAction(lsc, savedInstanceState, recyclerView));
    listController = lsc;

    InsetsHelper.applyInsets(recyclerView, true, true);
  }

  @Override
  public void onRefresh() {
    // Clearing the status brings back every trust option and hides the rows and sections that need
    // a chosen status.
    final ModuleDetail detail = getRuleViewModel().moduleDetail;
    detail.status = null;
    refreshList();
  }

  /**
   * Builds the whole desired row list from current state, giving each row a stable id: fixed rows
   * use 1 to 7, trust choices 100 upward, and rule and component rows 200 plus their key index.
   * Nothing changes until the app detail LiveData holds data.
   */
  public final void refreshList() {
    RuleAdapter adapter = (RuleAdapter) this.adapter.getValue();
    Context context = getContext();
    AppDetailViewModel appVm = getAppViewModel();
    RuleViewModel ruleVm = getRuleViewModel();
    LiveData orderData = ruleVm.orderData;

    final Resource2 detailResource = (Resource2) appVm.getDetail().getValue();
    if (detailResource == null) return;
    final AppInfo detail = (AppInfo) detailResource.data;
    if (detail == null) return;

    ArrayList<RuleAdapter.Item> items = adapter.items;
    ArrayList<RuleAdapter.Item> newItems = new ArrayList<RuleAdapter.Item>();

    {
      // The header row for the app always comes first, with id 1.
      RuleAdapter.addItem(newItems, HostActivity.FACTORY, detail, 1L);
    }

    final Resource2 orderResource = (Resource2) orderData.getValue();
    final List order = orderResource != null ? (List) orderResource.data : null;
    // The cached-prefs note appears only once order data exists. An empty list shows the "none"
    // text; otherwise the entries are joined with <br> inside a monospace font tag, as HTML.
    if (order != null) {
      StringBuilder b = new StringBuilder();
      b.append(context.getString(R.string.home_detail_cached_app_prefs_tip));
      b.append("<br>");
      if (order.isEmpty()) {
        b.append(context.getString(R.string.home_detail_cached_app_prefs_tip_none));
      } else {
        b.append("<font face=\"monospace\">");
        b.append(TextUtils.join("<br>", order));
        b.append("</font>");
      }
      RuleAdapter.addItem(
          newItems,
          ResultTextBinder.FACTORY,
          new Pair<>(
              new IndentBuilderBase(R.string.home_detail_cached_app_prefs, null),
              new IndentedStringBuilder(b)),
          7L);
    }

    RuleAdapter.addItem(
        newItems,
        ResultTextBinder.FACTORY,
        new Pair<>(
            new IndentBuilderBase(R.string.home_detail_rule_carefully_setup, null),
            new IndentedStringBuilder(R.string.home_detail_rule_carefully_setup_summary)),
        2L);

    // Trust choices get ids from 100 in enum order, and the counter advances for skipped values
    // too, so each option keeps its id. For example, with the second enum value chosen, only that
    // row appears, with id 101.
    long sequenceId = 100;
    final ModuleDetail.Trust[] options = ModuleDetail.Trust.values();
    for (ModuleDetail.Trust each : options) {
      final ModuleDetail.Trust status = ruleVm.moduleDetail.status;
      if (status == null || each == status) {
        RuleAdapter.addItem(newItems, ChoiceViewHolder.SPACING, each, sequenceId);
      }
      sequenceId++;
    }

    if (ruleVm.moduleDetail.status != null) {
      // The rows with ids 3 and 6 appear only once a status has been chosen.
      RuleAdapter.addItem(newItems, HolderAdapter.VIEW_TYPE, null, 3L);
    }

    // Row ids of rules come from their position in the adapter's key list, so they stay stable
    if (ruleVm.moduleDetail.status == ModuleDetail.Trust.Recommended
        || ruleVm.moduleDetail.status == ModuleDetail.Trust.DependsOnIndividual) {
      // Null dependencies (no rule data yet) leave out this section; an empty map shows the header
      // with the "no rules" summary.
      Map<String, Rule> predefined = ruleVm.moduleDetail.dependencies;
      if (predefined != null) {
        RuleAdapter.addItem(
            newItems,
            ResultTextBinder.FACTORY,
            new Pair<>(
                new IndentBuilderBase(R.string.home_detail_rule_predefined, null),
                new IndentedStringBuilder(
                    !predefined.isEmpty()
                        ? R.string.home_detail_rule_predefined_summary
                        : R.string.home_detail_rule_predefined_summary_no)),
            4L);

        for (Map.Entry<String, Rule> entry : predefined.entrySet()) {
          // Keys are prefixed with o for rules and s for components, so a rule and a component
          // with the same text get separate ids. Keys are only ever appended, so a row keeps its
          // id across rebuilds; for example, a first key "oFoo" gets index 0 and id 200.
          String key = String.format("o%s", entry.getValue().comment);
          int index = adapter.keys.indexOf(key);
          long id;
          if (index != -1) {
            id = index;
          } else {
            adapter.keys.add(key);
            id = adapter.keys.size() - 1;
          }
          RuleAdapter.addItem(newItems, RuleItemViews.RULE_FACTORY, entry.getValue(), id + 200L);
        }
      }
    }

    if (ruleVm.moduleDetail.status == ModuleDetail.Trust.Recommended) {
      // Component rows appear only for Recommended status, and only when FeatureFlags is
      // unsupported or force-disabled, or when bit 0x10 or bit 8 of the package state is set.
      if (!(FeatureFlags.isSupported() && !FeatureFlags.forceDisabled)
          || (detail.packageInfo.state & 0x10) > 0
          || (detail.packageInfo.state & 8) > 0) {
        Map<String, RedirectRule> components = ruleVm.moduleDetail.components;
        if (components != null) {
          RuleAdapter.addItem(
              newItems,
              ResultTextBinder.FACTORY,
              new Pair<>(
                  new IndentBuilderBase(R.string.home_detail_rule_apply_to_child, null),
                  new IndentedStringBuilder(
                      !components.isEmpty()
                          ? R.string.home_detail_rule_apply_to_child_summary
                          : R.string.home_detail_rule_apply_to_child_summary_no)),
              5L);

          for (Map.Entry<String, RedirectRule> entry : components.entrySet()) {
            String key = String.format("s%s", entry.getValue().label);
            int index = adapter.keys.indexOf(key);
            long id;
            if (index != -1) {
              id = index;
            } else {
              adapter.keys.add(key);
              id = adapter.keys.size() - 1;
            }
            RuleAdapter.addItem(newItems, CheckableHolder.FACTORY, entry.getValue(), id + 200L);
          }
        }
      }
    }

    if (ruleVm.moduleDetail.status != null) {
      RuleAdapter.addItem(newItems, ExtraOptionItems.VIEW_TYPE, null, 6L);
    }

    // The diff must be computed before the next lines replace the contents of items, since that is
    // the adapter's own list; clearing first would diff against an empty list.
    DiffUtil.DiffResult diffResult =
        DiffUtil.calculateDiff(new RuleDiffCallback(items, newItems));

    items.clear();
    items.addAll(newItems);
    // The adapter's internal rows are rebuilt from the new items, then the diff result sends the
    // matching insert, remove and change notifications instead of a full refresh.
    adapter.clearItems();
    for (RuleAdapter.Item each : items) {
      adapter.addItem(each.factory, each.data, each.id);
    }

    diffResult.dispatchUpdatesTo(adapter);
  }

  @Override
  public void onItemClick(ModuleDetail.Trust status) {
    // Choosing the status that is already selected does nothing; otherwise the choice is stored
    // and the list rebuilt, so only that option remains visible.
    if (getRuleViewModel().moduleDetail.status == status) {
      return;
    }

    getRuleViewModel().moduleDetail.status = status;
    refreshList();
  }

  @Override
  public void showHelp() {
    final FragmentManager holder = getParentFragmentManager();
    // The dialog is skipped once state is saved, because showing it then would commit a fragment
    // transaction after onSaveInstanceState, which throws.
    if (!holder.isStateSaved()) {
      final RuleContributeDialogFragment dialog = new RuleContributeDialogFragment();
      dialog.show(holder, RuleContributeDialogFragment.class.getSimpleName());
    }
  }

  /**
   * Each call goes through the lazy holder; the first call creates the view model.
   */
  public final AppDetailViewModel getAppViewModel() {
    return (AppDetailViewModel) appViewModel.getValue();
  }

  public final RuleViewModel getRuleViewModel() {
    return (RuleViewModel) ruleViewModel.getValue();
  }
}

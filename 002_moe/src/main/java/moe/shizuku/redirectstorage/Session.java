/*
 * Shows one app's detail as a RecyclerView list whose adapter follows the status of the view
 * model's detail LiveData: the ActionHelper once app data arrives, an empty-state adapter for the
 * third status, and an ErrorStateFragment for known errors. Four more LiveData streams, the
 * EventBus callbacks and the mount and observer callbacks each end in either
 * ActionHelper.updateList with a kind number or a view-model reload. An EventBus subscription
 * keyed by package name and user id is added when the detail loads and in onResume, and removed in
 * onPause. The options menu reads the same detail data to enable, show and launch tool screens,
 * several of which get a copy of the host activity's intent.
 */
package moe.shizuku.redirectstorage;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBindings;
import java.util.Set;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import androidx.lifecycle.MediatorLiveData;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Lambda;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.component.detail.AppDetailActivity;
import moe.shizuku.redirectstorage.component.filebrowser.AppFileBrowserActivity;
import moe.shizuku.redirectstorage.component.filemonitor.FileMonitorActivity;
import moe.shizuku.redirectstorage.component.filetransfer.FileTransferActivity;
import moe.shizuku.redirectstorage.component.foldersanalysis.FoldersAnalysisActivity;
import moe.shizuku.redirectstorage.component.gallery.ViewGalleryActivity;
import moe.shizuku.redirectstorage.component.submitrule.SubmitRuleActivity;
import moe.shizuku.redirectstorage.model.AppDetails;

import rikka.material.chooser.ChooserActivity;
import rikka.widget.borderview.BorderRecyclerView;

/**
 * Detail screen for one app, keyed by package name and user id. It joins
 * ServiceClient.torpedoListeners in onActivityCreated and leaves it in onDestroy.
 */
public final class Session extends BaseFragment implements MountEventListener, SessionListener, ServiceClient.TorpedoListener {

    /**
     * Set in onViewCreated. When data arrives, the detail observer writes the app's display title
     * into it, and skips that step while it is still null.
     */
    public ListController helper;
    /**
     * Built in onCreateView from the inflated root. Later methods reach the list and the button
     * through it, so they must run after onCreateView.
     */
    public RecyclerBinding binding;
    public final LazyViewModel viewModel = ViewModelDelegates.viewModels(this);
    /**
     * Created on the first getActionHelper call. This single ActionHelper is the list adapter in
     * the loaded state and the target of every updateList refresh in this class.
     */
    public final Lazy actionHelper = LazyKt.lazy(ActionHelperFactory.INSTANCE);
    /**
     * Holds the adapter shown for the third detail status. It is created on first use there and
     * reused afterwards.
     */
    public final Lazy adapter = LazyKt.lazy(EmptyAdapterFactory.INSTANCE);
    public static final int ZERO_VALUE = 0;
    /**
     * Yields one ObserverHelper bound to this fragment, which onCreate hands to the ActionHelper.
     */
    public final Lazy lazyState = LazyKt.lazy(new ObserverFactory(this));
    /**
     * Set by onTorpedoApproach and cleared by the next onResume. A request that arrives while
     * paused therefore runs once, when the fragment returns.
     */
    public boolean reloadPending;

    /**
     * Lazy initializer for lazyState. produce builds the ObserverHelper with the fragment given to
     * the constructor.
     */
    private static final class ObserverFactory extends Lambda implements ResultProvider {
        final Session receiver;

        @Override
        public final Object produce() {
            ObserverHelper observerHelper = new ObserverHelper(this.receiver);
            return observerHelper;
        }

        ObserverFactory(Session receiver) {
            super(0);
            this.receiver = receiver;
        }
    }

    /**
     * Refreshes action state only when the detail LiveData holds app data. A null resource or null
     * data does nothing, so the observers can call this at any point in loading.
     */
    public static final void refreshActionState(Session session) {
        Resource2 appState = (Resource2) session.getViewModel().getDetail().getValue();
        AppInfo appInfo = appState != null ? (AppInfo) appState.data : null;
        if (appInfo != null) {
            session.getActionHelper().refresh(session.requireContext(), session.getViewModel());
        }

    }

    public final AppDetailViewModel getViewModel() {
        return (AppDetailViewModel) this.viewModel.getValue();
    }

    public final ActionHelper getActionHelper() {
        return (ActionHelper) this.actionHelper.getValue();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        view.getContext();
        BorderRecyclerView recyclerView = (binding != null ? binding : null).recyclerView;
        ExtendedFloatingActionButton button = (ExtendedFloatingActionButton) (binding != null ? binding : null).controller.button;
        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);
        ListController listController = new ListController(this);
        // post queues PostAction on the list's message queue, so it runs after this method returns
        // and therefore after helper is assigned below. It is given savedInstanceState.
        recyclerView.post(new PostAction(listController, savedInstanceState, recyclerView));
        this.helper = listController;
        // When reduce_help is false, the button gets a click handler and scroll-driven visibility.
        // When it is true, the button is removed from layout, and onPrepareOptionsMenu instead
        // makes visible the menu item that calls showMustRead.
        boolean reduceHelp = AppPrefs.getPreferences().getBoolean("reduce_help", false);
        if (!reduceHelp) {
            RecyclerBinding b = binding != null ? binding : null;
            ExtendedFloatingActionButton helpButton = (ExtendedFloatingActionButton) b.controller.button;
            helpButton.setOnClickListener((View.OnClickListener) (new ClickHandler(1, this)));
            // Shrinks the button while scrolling down and extends it while scrolling up
            recyclerView.addOnScrollListener(new FabScrollListener(button));
        }
        else {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, then looks up both required children.
        // missingId records which lookup failed, for the exception message.
        View root = inflater.inflate(2131492896, container, false);
        FrameLayout layout = (FrameLayout) root;
        int missingId = 2131296566;
        View fabView = ViewBindings.findChildViewById(root, 2131296566);
        if (fabView != null) {
            ExtendedFloatingActionButton button = (ExtendedFloatingActionButton) fabView;
            ViewController controller = new ViewController(button, button);
            BorderRecyclerView list = (BorderRecyclerView) ViewBindings.findChildViewById(root, android.R.id.list);
            if (list != null) {
                binding = new RecyclerBinding(layout, controller, list);
                return layout;
            }
            // Reached only when the button was found but the list was not, so the exception names
            // the list id. If the button itself is missing, the first id stays in missingId.
            missingId = android.R.id.list;
        }

        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onPause() {
        super.onPause();
        Resource2 appState = (Resource2) this.getViewModel().getDetail().getValue();
        // Only a loaded app has keys to unsubscribe. Both places that subscribe do so only once
        // app data is present.
        if ((appState != null ? (AppInfo) appState.data : null) != null) {
            EventBus.unregister((SessionListener) this);
            Object[] keys = new Object[]{((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.packageName, ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.userId};
            // Rebuilds a Subscription from the same listener and the same [packageName, userId]
            // keys used on registration, so that remove targets the entry added by onResume or by
            // the detail observer.
            EventBus.Subscription subscription = new EventBus.Subscription<>((SessionListener) this, keys);
            EventBus.subscriptions.remove(subscription);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, onTorpedoApproach is no longer delivered to this instance, so reloadPending
        // cannot be set on a destroyed fragment.
        Set listeners = ServiceClient.torpedoListeners;
        listeners.remove(this);
    }

    @Override
    public final void onMessage(String message) {
        // Any message, whatever its text, triggers the same kind-1 list refresh.
        ActionHelper actionHelper = this.getActionHelper();
        BorderRecyclerView recyclerView = (binding != null ? binding : null).recyclerView;
        actionHelper.updateList(recyclerView, 1, this.getViewModel());
    }

    @Override
    public final void onEnabledChanged(String pkgName, String appLabel, int userId, boolean enabled) {
        // Acts only when both the package name and the user id match the loaded app; events for
        // other apps or users are ignored. The detail data is read without a null check, which
        // holds while subscribed because subscribing happens only with data present.
        if (Intrinsics.areEqual(((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.packageName, pkgName) && ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.userId == userId) {
            ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.enabled = enabled;
            ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.enabled = enabled;
            ActionHelper actionHelper = this.getActionHelper();
            BorderRecyclerView recyclerView = (binding != null ? binding : null).recyclerView;
            // Uses refresh kind 0 for the enabled flag. The menu is then invalidated because
            // onPrepareOptionsMenu enables four items only for an enabled app.
            actionHelper.updateList(recyclerView, 0, this.getViewModel());
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }

    }

    /**
     * Unlike onEnabledChanged, this compares neither pkgName nor userId. Each call stores label as
     * the loaded app's redirectTarget, then refreshes with kind 1.
     */
    @Override
    public final void onLabelChanged(String pkgName, String appLabel, int userId, String label) {
        ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.redirectTarget = label;
        ActionHelper actionHelper = this.getActionHelper();
        BorderRecyclerView recyclerView = (binding != null ? binding : null).recyclerView;
        actionHelper.updateList(recyclerView, 1, this.getViewModel());
    }

    /**
     * Also stores config on the loaded app without matching pkgName or userId. It then refreshes
     * with kind 2, the same kind the config-state and templates observers use.
     */
    @Override
    public final void onConfigChanged(String pkgName, String appLabel, int userId, MountDirsConfig config) {
        ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.mountDirsConfig = config;
        ActionHelper actionHelper = this.getActionHelper();
        BorderRecyclerView recyclerView = (binding != null ? binding : null).recyclerView;
        actionHelper.updateList(recyclerView, 2, this.getViewModel());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onActivityCreated, so the helper has its ObserverHelper before the
        // detail observer can make it the list adapter.
        this.getActionHelper().observerHelper = (ObserverHelper) this.lazyState.getValue();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        final Session session = this;
        super.onActivityCreated(savedInstanceState);

        // The cached license flag is read only on a fresh creation, not when the fragment is
        // restored from saved state.
        if (savedInstanceState == null) {
            ProLicense.getCachedFlag(false);
        }

        final Context context = this.requireContext();
        LiveData appStateData = this.getViewModel().getDetail();
        // Switches on the status ordinal of each detail resource. Any ordinal other than 0, 1 or 2
        // matches no case and changes nothing.
        class StateObserver extends Lambda<Object> implements Function1<Object, Object> {
            StateObserver() {
                super(1);
            }

            @Override
            public final Object invoke(Object obj) {
                Resource2 resource = (Resource2) obj;
                Session session = Session.this;
                switch (IntEnums.ordinal(resource.status)) {
                    case 0:
                    {
                        RecyclerBinding b = session.binding != null ? session.binding : null;
                        // Case 0 carries app data, and the ActionHelper replaces whatever adapter
                        // was set before.
                        b.recyclerView.setAdapter(session.getActionHelper());
                        boolean reduceHelp = AppPrefs.getPreferences().getBoolean("reduce_help", false);
                        if (!reduceHelp) {
                            RecyclerBinding b3 = session.binding != null ? session.binding : null;
                            ExtendedFloatingActionButton button = (ExtendedFloatingActionButton) b3.controller.button;
                            button.show();
                        }

                        AppInfo app = (AppInfo) resource.data;
                        // A null extraInfo is replaced by AppDetails.EMPTY, so later readers of
                        // this AppInfo get an object rather than null.
                        if (app.extraInfo == null) {
                            app.extraInfo = AppDetails.EMPTY;
                        }

                        refreshActionState(session);
                        // Registers on the EventBus under [packageName, userId]. onPause removes
                        // an entry with the same keys, and onResume adds one back.
                        EventBus.register((SessionListener) session);
                        Object[] keys = new Object[]{app.packageInfo.packageName, app.packageInfo.userId};
                        EventBus.Subscription<SessionListener> subscription = new EventBus.Subscription<>((SessionListener) session, keys);
                        EventBus.subscriptions.add(subscription);
                        // The options menu is switched on only once data exists. Invalidating it
                        // makes onPrepareOptionsMenu run again with loaded true.
                        session.setHasOptionsMenu(true);
                        Activity activity = session.getActivity();
                        if (activity != null) {
                            activity.invalidateOptionsMenu();
                        }

                        ListController listController = session.helper;
                        if (listController != null) {
                            listController.title = app.getDisplayTitle(context);
                        }
                        break;
                    }
                    case 1:
                    {
                        int defaultKind = ErrorStateFragment.DEFAULT_KIND;
                        Throwable t = resource.error;
                        // Only known errors open the error screen. Any other throwable leaves the
                        // current list and adapter as they are.
                        if (ErrorStateFragment.KnownErrors.isKnownError(t)) {
                            FragmentActivity activity = session.requireActivity();
                            ViewModelProvider provider = new ViewModelProvider(activity);
                            // The error is stored in an ErrorViewModel scoped to the activity, not
                            // to this fragment, so it stays available to the fragment that
                            // replaces this one.
                            ErrorViewModel errorViewModel = (ErrorViewModel) provider.get(ErrorViewModel.class);
                            errorViewModel.error = t;
                            FragmentManager holder = session.getParentFragmentManager();
                            FragmentTransaction transaction = holder.beginTransaction();
                            transaction.replace(2131296554, new ErrorStateFragment(), (String) null);
                            // The back-stack entry is named after ErrorStateFragment, so onResume
                            // can pop it, together with everything above it, by that name after a
                            // reload.
                            transaction.addToBackStack(ErrorStateFragment.class.getName());
                            transaction.commit();
                        }
                        break;
                    }
                    case 2:
                    {
                        RecyclerBinding b2 = session.binding != null ? session.binding : null;
                        // For the third status, the empty-state adapter from the lazy field
                        // replaces the list adapter.
                        b2.recyclerView.setAdapter((EmptyStateAdapter) session.adapter.getValue());
                        break;
                    }
                }

                return Unit.INSTANCE;
            }
        }
        // Every observer here uses the fragment itself as lifecycle owner, so each stays attached
        // until the fragment is destroyed rather than only for the view's lifetime.
        appStateData.observe(this, new ForwardingConsumer(1, new StateObserver()));


        LiveData loadStateData = this.getViewModel().getLoadStateLive();
        class LoadingObserver extends Lambda<Object> implements Function1<Object, Object> {
            LoadingObserver() {
                super(1);
            }

            @Override
            public final Object invoke(Object obj) {
                Resource2 resource = (Resource2) obj;
                Session session = Session.this;
                // Load-state status 1 triggers a kind-3 refresh; other statuses are ignored.
                if (resource.status == 1) {
                    ActionHelper helper = session.getActionHelper();
                    RecyclerBinding b = session.binding != null ? session.binding : null;
                    helper.updateList(b.recyclerView, 3, session.getViewModel());
                }

                return Unit.INSTANCE;
            }
        }

        loadStateData.observe(this, new KeyedFactory(1, new LoadingObserver()));


        LiveData refreshStateData = this.getViewModel().getConfigStateLive();
        class FilterObserver extends Lambda<Object> implements Function1<Object, Object> {
            FilterObserver() {
                super(1);
            }

            @Override
            public final Object invoke(Object obj) {
                Resource2 resource = (Resource2) obj;
                Session session = Session.this;
                // Config-state status 1 triggers a kind-2 refresh; other statuses are ignored.
                if (resource.status == 1) {
                    ActionHelper helper = session.getActionHelper();
                    RecyclerBinding b = session.binding != null ? session.binding : null;
                    helper.updateList(b.recyclerView, 2, session.getViewModel());
                }

                return Unit.INSTANCE;
            }
        }
        refreshStateData.observe(this, new DispatchingConsumer(new FilterObserver(), 0));


        LiveData mountStateData = this.getViewModel().getTemplatesLive();
        class RefreshObserver extends Lambda<Object> implements Function1<Object, Object> {
            RefreshObserver() {
                super(1);
            }

            @Override
            public final Object invoke(Object obj) {
                Resource2 resource = (Resource2) obj;
                Session session = Session.this;
                // Templates refresh the list on every emission, whatever the status, also with
                // kind 2.
                ActionHelper helper = session.getActionHelper();
                RecyclerBinding b = session.binding != null ? session.binding : null;
                helper.updateList(b.recyclerView, 2, session.getViewModel());
                return Unit.INSTANCE;
            }
        }
        mountStateData.observe(this, new SwitchConsumer(new RefreshObserver(), 0));


        // The mediator re-emits each repo-files value unchanged through setValue, so the observer
        // below sees exactly that stream.
        final MediatorLiveData menuStateData = new MediatorLiveData<>();
        LiveData menuState = this.getViewModel().getRepoFilesLive();
        menuStateData.addSource(menuState, menuStateData::setValue);
        menuStateData.observe(this, new ValueObserver() {
            @Override
            public final void accept(Object value) {
                Resource2 resource = (Resource2) value;
                // A null resource counts as status 0 and does nothing. Status 1 also invalidates
                // the menu, because onPrepareOptionsMenu enables the submit item only for that
                // status; status 2 only refreshes action state.
                if ((resource != null ? resource.status : 0) == 1) {
                    Activity activity = session.getActivity();
                    if (activity != null) {
                        activity.invalidateOptionsMenu();
                    }

                    Session.refreshActionState(session);
                } else if ((resource != null ? resource.status : 0) == 2) {
                    Session.refreshActionState(session);
                }

            }
        });
        Set listeners = ServiceClient.torpedoListeners;
        listeners.add((ServiceClient.TorpedoListener) this);
    }

    @Override
    public final void onMountAdded(SimpleMountInfo info) {
        // Mount events matter only for this app and user. A match on targetPackage and userId
        // reloads the config, and any other event is dropped.
        if (Intrinsics.areEqual(((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.packageName, info.targetPackage) && ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.userId == info.userId) {
            this.getViewModel().reloadConfig();
        }

    }

    @Override
    public final void onMountRemoved(SimpleMountInfo info) {
        // Same match and config reload as onMountAdded.
        if (Intrinsics.areEqual(((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.packageName, info.targetPackage) && ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.userId == info.userId) {
            this.getViewModel().reloadConfig();
        }

    }

    @Override
    public final void onMountChanged(SimpleMountInfo info) {
        // Same match and config reload as onMountAdded.
        if (Intrinsics.areEqual(((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.packageName, info.targetPackage) && ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.userId == info.userId) {
            this.getViewModel().reloadConfig();
        }

    }

    @Override
    public final void onObserverAdded(ObserverInfo info) {
        // Observer events match on info.packageName and userId and reload the templates instead of
        // the config.
        if (Intrinsics.areEqual(((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.packageName, info.packageName) && ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.userId == info.userId) {
            this.getViewModel().reloadTemplates();
        }

    }

    @Override
    public final void onObserverRemoved(ObserverInfo info) {
        if (Intrinsics.areEqual(((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.packageName, info.packageName) && ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.userId == info.userId) {
            this.getViewModel().reloadTemplates();
        }

    }

    @Override
    public final void onObserverChanged(ObserverInfo info) {
        if (Intrinsics.areEqual(((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.packageName, info.packageName) && ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.userId == info.userId) {
            this.getViewModel().reloadTemplates();
        }

    }

    /**
     * Directory and template callbacks have empty bodies. Only mount, observer and EventBus events
     * lead to reloads or refreshes on this screen.
     */
    @Override
    public final void onDirsChanged(MountDirsTemplate source, MountDirsTemplate target) {
    }

    @Override
    public final void onTorpedoApproach() {
        this.reloadPending = true;
    }

    @Override
    public final void onTemplateAdded(MountDirsTemplate config) {
    }

    @Override
    public final void onTemplateRemoved(MountDirsTemplate config) {
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        Resource2 appState = (Resource2) this.getViewModel().getDetail().getValue();
        if ((appState != null ? (AppInfo) appState.data : null) != null) {
            // Restores the subscription that onPause removed, under the same two keys.
            AppInfo app = (AppInfo) appState.data;
            EventBus.register((SessionListener) this);
            EventBus.subscriptions.add(new EventBus.Subscription<>((SessionListener) this, new Object[]{app.packageInfo.packageName, app.packageInfo.userId}));
        }
        // A pending torpedo request is used once. The flag is cleared first, so a later resume
        // without a new request does not reload.
        if (this.reloadPending) {
            this.reloadPending = false;
            BaseActivity activity = (BaseActivity) this.requireActivity();
            // Reloads from the activity's intent only if that intent exists and either a different
            // package started the activity or the intent carries EXTRA_PACKAGE_NAME. A
            // self-started intent without that extra is not reloaded.
            if (activity.getIntent() != null && (!Intrinsics.areEqual(activity.getCallerPackageName(), activity.getPackageName()) || activity.getIntent().hasExtra("android.intent.extra.PACKAGE_NAME"))) {
                this.getViewModel().load(activity, activity.getIntent());
            }

            // Pops the error screen and its own entry so that this screen returns after a reload.
            // With an empty back stack there is nothing to pop.
            if (this.getParentFragmentManager().getBackStackEntryCount() != 0) {
                this.getParentFragmentManager().popBackStack(ErrorStateFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623944, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; any other id returns false so other handlers may process
        // it.
        switch(item.getItemId()) {
            case 2131296306:
                AppInfo appInfo = (AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data;
                Context context = this.requireContext();
                RedirectPackageInfo packageInfo = appInfo.packageInfo;
                // App info is offered only for apps of the current user. For another user id
                // nothing starts, yet the item still counts as handled.
                if (packageInfo.userId == UserIds.userId) {
                    // API 30 and up use the system chooser. It excludes this app's own
                    // AppDetailActivity from the targets and adds the platform app-details
                    // settings screen as an initial intent.
                    if (Build.VERSION.SDK_INT >= 30) {
                        Intent showAppInfoIntent = (new Intent("android.intent.action.SHOW_APP_INFO")).putExtra("android.intent.extra.PACKAGE_NAME", packageInfo.packageName);
                        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:".concat(packageInfo.packageName)));
                        Intent chooserIntent = Intent.createChooser(showAppInfoIntent, context.getString(2131821501));
                        chooserIntent.putExtra("android.intent.extra.EXCLUDE_COMPONENTS", (Parcelable[])(new ComponentName[]{ComponentName.createRelative(context, AppDetailActivity.class.getName())}));
                        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[])(new Intent[]{settingsIntent}));
                        context.startActivity(chooserIntent);
                    } else {
                        // Older versions use the bundled ChooserActivity and put the same
                        // exclusion, and the settings entry when one resolves, into its config
                        // bundle.
                        String pkg = packageInfo.packageName;
                        Intent showAppInfoIntent = (new Intent("android.intent.action.SHOW_APP_INFO")).putExtra("android.intent.extra.PACKAGE_NAME", pkg);
                        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(showAppInfoIntent, 0);
                        // Only exported activities of other apps are offered
                        for (ResolveInfo resolveInfo : new ArrayList<>(resolveInfos)) {
                            // Iterating over a copy lets entries be removed from resolveInfos
                            // without a concurrent-modification failure. Entries that are
                            // unexported or belong to this app are dropped.
                            if (resolveInfo.activityInfo.exported && !context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                                continue;
                            }
                            resolveInfos.remove(resolveInfo);
                        }
                        ArrayList excludedComponents = CollectionsKt.arrayListOf(new ComponentName[]{new ComponentName(context, AppDetailActivity.class.getName())});
                        Intent chooserIntent = ChooserActivity.newIntent(ComponentName.createRelative(context, ChooserActivity.class.getName()), context.getString(2131821501), showAppInfoIntent, excludedComponents);
                        Bundle chooserExtras = chooserIntent.getBundleExtra(ChooserActivity.EXTRA_CONFIG);
                        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:".concat(packageInfo.packageName)));
                        // Only the first matching settings activity is kept. For example, three
                        // matches shrink to one, and zero matches skip both initial-intent extras
                        // entirely.
                        List<ResolveInfo> settingsActivities = context.getPackageManager().queryIntentActivities(settingsIntent, 65536);
                        if (settingsActivities.size() >= 1) {
                            settingsActivities = settingsActivities.subList(0, 1);
                        }

                        if (!settingsActivities.isEmpty()) {
                            ArrayList<Intent> initialIntents = new ArrayList<>();
                            initialIntents.add(settingsIntent);
                            chooserExtras.putParcelableArrayList(ChooserActivity.EXTRA_RESOLVE_INFOS, new ArrayList<>(settingsActivities));
                            chooserExtras.putParcelableArrayList(ChooserActivity.EXTRA_INITIAL_INTENTS, initialIntents);
                        }

                        context.startActivity(chooserIntent);
                    }
                }

                return true;
            case 2131296328:
                // The transfer screen gets a new explicit intent carrying the loaded AppInfo as a
                // Parcelable, not a copy of the host intent.
                Intent transferIntent = new Intent(this.requireActivity(), FileTransferActivity.class);
                transferIntent.putExtra("moe.shizuku.redirectstorage.extra.DATA", (Parcelable) ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data));
                this.startActivity(transferIntent);
                return true;
            case 2131296335:
                this.openFoldersAnalysis();
                return true;
            case 2131296337:
                this.showMustRead();
                return true;
            case 2131296386:
                // The submit-rule screen, like the file browser below, receives a copy of the host
                // intent through createIntentFor, with no extra added.
                this.startActivity(this.createIntentFor(Reflection.getOrCreateKotlinClass(SubmitRuleActivity.class)));
                return true;
            case 2131296387:
                this.openViewGallery();
                return true;
            case 2131296388:
                this.openFileMonitor();
                return true;
            case 2131296391:
                this.startActivity(this.createIntentFor(Reflection.getOrCreateKotlinClass(AppFileBrowserActivity.class)));
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // loaded is true only when the detail LiveData holds app data. enabled, hidden and pinned
        // stay false otherwise, so their casts of the detail data never run on missing data.
        Resource2 appState = (Resource2) this.getViewModel().getDetail().getValue();
        AppInfo appInfo = appState != null ? (AppInfo) appState.data : null;
        boolean loaded;
        if (appInfo != null) {
            loaded = true;
        } else {
            loaded = false;
        }

        boolean enabled = false;
        if (loaded) {
            enabled = ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.enabled;
        }

        boolean useNetworkCheck = this.getViewModel().getUseNetworkCheck();
        boolean hidden = false;
        if (loaded) {
            hidden = ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).isHidden();
        }

        boolean pinned = false;
        if (loaded) {
            pinned = ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).isPinned();
        }

        // Transfer, analysis, gallery and browser need both an enabled app and getUseNetworkCheck
        // true. For example, a disabled app turns all four off whatever the check returns.
        MenuItem transferItem = menu.findItem(2131296328);
        if (transferItem != null) {
            transferItem.setEnabled(enabled && useNetworkCheck);
        }
        MenuItem analysisItem = menu.findItem(2131296335);
        if (analysisItem != null) {
            analysisItem.setEnabled(enabled && useNetworkCheck);
        }
        MenuItem galleryItem = menu.findItem(2131296387);
        if (galleryItem != null) {
            galleryItem.setEnabled(enabled && useNetworkCheck);
        }
        MenuItem browserItem = menu.findItem(2131296391);
        if (browserItem != null) {
            browserItem.setEnabled(enabled && useNetworkCheck);
        }
        // The submit item follows the repo-files stream: it is enabled only at status 1, with a
        // null value treated as 0.
        MenuItem submitItem = menu.findItem(2131296386);
        if (submitItem != null) {
            Resource2 menuState = (Resource2) this.getViewModel().getRepoFilesLive().getValue();
            submitItem.setEnabled((menuState != null ? menuState.status : 0) == 1);
        }
        MenuItem appInfoItem = menu.findItem(2131296306);
        if (appInfoItem != null) {
            appInfoItem.setEnabled(loaded);
        }

        // The transfer item is hidden on every call, whatever its enabled state.
        MenuItem transferItem2 = menu.findItem(2131296328);
        if (transferItem2 != null) {
            transferItem2.setVisible(false);
        }

        MenuItem galleryItem2 = menu.findItem(2131296387);
        if (galleryItem2 != null) {
            // The gallery item shows only for a loaded, hidden app of the current user on a device
            // that is not MIUI. For example, the same app under another user id, or on MIUI, stays
            // hidden. loaded is tested first, so the detail cast is skipped when there is no data.
            galleryItem2.setVisible(loaded && hidden && ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.userId == UserIds.userId && !SystemPropsUtil.isMiui);
        }

        MenuItem browserItem2 = menu.findItem(2131296391);
        if (browserItem2 != null) {
            // The file browser item, like folders analysis below, shows only for a loaded, pinned
            // app.
            browserItem2.setVisible(loaded && pinned);
        }

        MenuItem analysisItem2 = menu.findItem(2131296335);
        if (analysisItem2 != null) {
            analysisItem2.setVisible(loaded && pinned);
        }

        MenuItem helpItem = menu.findItem(2131296337);
        if (helpItem != null) {
            // The help item's visibility equals reduce_help, the opposite of the condition under
            // which onViewCreated sets up the floating button.
            helpItem.setVisible(AppPrefs.getPreferences().getBoolean("reduce_help", false));
        }

    }

    /**
     * Copies the host activity's intent, so its extras carry over, then clears the action and
     * names the target class in this app explicitly. For example, openViewGallery sends the
     * caller's extras plus DATA.
     */
    public final Intent createIntentFor(KClass type) {
        FragmentActivity activity = this.requireActivity();
        Intent intent = new Intent(this.requireActivity().getIntent());
        intent.setAction((String) null);
        intent.setClassName(activity, JvmClassMappingKt.getJavaClass(type).getName());
        return intent;
    }

    public final void openFileMonitor() {
        // Does nothing when the fragment is detached. Otherwise it filters the monitor to a
        // one-element list holding the loaded package, with mode 1 and an empty keyword.
        Context context = this.getContext();
        if (context != null) {
            ArrayList packageFilter = CollectionsKt.arrayListOf(new String[]{((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data).packageInfo.packageName});
            Intent intent = new Intent(context, FileMonitorActivity.class);
            intent = intent.putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_LIST", packageFilter).putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_MODE", 1).putExtra("moe.shizuku.redirectstorage.extra.FILTER_KEYWORD", "");
            this.startActivity(intent);
        }

    }

    public final void openFoldersAnalysis() {
        // Adds the loaded AppInfo as DATA on top of the copied host extras.
        this.startActivity(this.createIntentFor(Reflection.getOrCreateKotlinClass(FoldersAnalysisActivity.class)).putExtra("moe.shizuku.redirectstorage.extra.DATA", (Parcelable) ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data)));
    }

    public final void showMustRead() {
        Context context = this.requireContext();
        // A missing must_read entry shows a short toast instead of opening a link.
        HelpEntity helpEntity = ConfigStore.get(context, "must_read");
        if (helpEntity != null) {
            helpEntity.openLink(context);
        } else {
            Toast.makeText(context, 2131821554, Toast.LENGTH_SHORT).show();
        }

    }

    public final void openViewGallery() {
        // Same pattern as openFoldersAnalysis, sending the loaded AppInfo to the gallery screen.
        this.startActivity(this.createIntentFor(Reflection.getOrCreateKotlinClass(ViewGalleryActivity.class)).putExtra("moe.shizuku.redirectstorage.extra.DATA", (Parcelable) ((AppInfo) ((Resource2) this.getViewModel().getDetail().getValue()).data)));
    }
}

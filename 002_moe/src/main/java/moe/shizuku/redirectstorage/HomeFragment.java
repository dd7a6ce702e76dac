/*
 * Shows the home list for one user: it picks the user, gets a HomeViewModel and a FilterController
 * through lazy view models whose store comes from the host activity, and renders the model's load
 * state into a ViewState adapter on a RecyclerView. Several LiveData sources (premium and license
 * state, last check time, remote version info) each trigger a re-render, but only when the current
 * load status is 1. The load-state observer itself chooses between rendering, flushing back-stack
 * transactions first, or surfacing an error. Remote config can carry dialogs that are filtered by
 * version and shown. The service status and preference listeners attached in onActivityCreated are
 * removed in onDestroy.
 */
package moe.shizuku.redirectstorage;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.Lazy;
import kotlin.LazyKt;
import androidx.appcompat.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.widget.RaisedLinearLayout;

public final class HomeFragment extends BaseFragment {

    public static final int ZERO = 0;

    /**
     * Last notification setting seen. It stays true below API 24, where the check is skipped, and
     * onResume compares against it so it re-renders only when the setting changed.
     */
    public boolean notificationsEnabled;

    /**
     * Resolved once, on first access: the USER argument when arguments exist (Bundle.getInt yields
     * 0 if the key is absent), otherwise UserIds.userId.
     */
    public final Lazy userId = LazyKt.lazy(new ResultProvider() {
        @Override
        public Object produce() {
            if (getArguments() != null) {
                return requireArguments().getInt("USER");
            } else {
                return UserIds.userId;
            }
        }
    });

    /**
     * Built lazily so the SessionCallback can capture this fragment. The Lazy keeps the same
     * ViewState for the life of this fragment instance.
     */
    public final Lazy adapter = LazyKt.lazy(new ResultProvider() {
        @Override
        public Object produce() {
            ViewState state = new ViewState();
            state.callback = new SessionCallback(HomeFragment.this);
            return state;
        }
    });

    /**
     * The store function is built from a provider that returns the host activity, with
     * ModelFactory supplying new HomeViewModel instances.
     */
    public final Lazy model =
            new LazyViewModel(new ViewModelStoreFunction(new ActivityProvider(this)),
                    ModelFactory.INSTANCE,
                    HomeViewModel.class);

    public final Lazy settings =
            new LazyViewModel(new ViewModelStoreFunction(new ActivityLookup(this)),
                    SettingsFactory.INSTANCE,
                    FilterController.class);

    /**
     * Created in the constructor, added to ServiceClient.statusListeners in onActivityCreated and
     * removed in onDestroy.
     */
    public final ServiceStatusListener refreshListener;
    /**
     * Held as a field so that the same instance registered in onActivityCreated can be
     * unregistered in onDestroy.
     */
    public final PrefsChangeListener prefListener;

    public HomeFragment() {
        refreshListener = new ServiceStatusListener(this);
        prefListener = new PrefsChangeListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492950, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Prefs2.premium.observe(getViewLifecycleOwner(), new ForwardingConsumer(6, this));

        // licenseState holds a LiveData as its value, so getValue returns the LiveData to observe;
        // a null value here would throw when observe is called.
        LiveData readyState = Prefs2.licenseState.getValue();
        LifecycleOwner owner = getViewLifecycleOwner();
        readyState.observe(owner, new KeyedFactory(4, new ResultHandler() {
            @Override
            public Object handle(Object value) {
                // Re-renders from the model's current load state, not from the emitted value, and
                // only when that state's status is 1.
                Resource2 resource = getModel().loadState.getValue();
                if (resource != null && resource.status == 1) {
                    getAdapter().render(requireContext(), resource);
                }
                return Unit.INSTANCE;
            }
        }));

        LiveData timestamp = Prefs2.lastCheckTime;
        owner = getViewLifecycleOwner();
        timestamp.observe(owner, new DispatchingConsumer(new ResultHandler() {
            @Override
            public Object handle(Object value) {
                Resource2 resource = getModel().loadState.getValue();
                if (resource != null && resource.status == 1) {
                    getAdapter().render(requireContext(), resource);
                }
                return Unit.INSTANCE;
            }
        }, 1));

        LiveData loadState = getModel().loadState;
        LifecycleOwner loadStateOwner = getViewLifecycleOwner();
        loadState.observe(loadStateOwner, new SwitchConsumer(new ResultHandler() {
            @Override
            public Object handle(Object value) {
                Resource2 resource = (Resource2) value;
                // A null resource counts as status 0, which maps to branch -1 and takes none of
                // the branches below.
                int status = resource != null ? resource.status : 0;
                // Example: a status whose IntEnums ordinal is 2 reads VALUES[2] = 1 and only
                // renders. Ordinal 0 gives 2, which flushes transactions first, and ordinal 1
                // gives 3, the error path.
                int branch = status == 0 ? -1 : StatusSwitch.VALUES[IntEnums.ordinal(status)];
                if (branch == 1) {
                    getAdapter().render(requireContext(), resource);
                } else if (branch == 2) {
                    // Pending back-stack transactions are run before this state is drawn.
                    processPendingDialogs();
                    getAdapter().render(requireContext(), resource);
                } else if (branch == 3) {
                    boolean handled = ErrorStateFragment.KnownErrors.isKnownError(resource.error);
                    Throwable error = resource.error;
                    if (handled) {
                        // The error is placed on the activity-scoped ErrorViewModel before the
                        // fragment transaction, so it is already set when ErrorStateFragment is
                        // added.
                        new ViewModelProvider(requireActivity()).get(ErrorViewModel.class).error = error;
                        FragmentManager holder = getParentFragmentManager();
                        FragmentTransaction entry = holder.beginTransaction();
                        entry.add(2131296554, new ErrorStateFragment(), null);
                        // Putting the error screen on the back stack lets back navigation pop it.
                        entry.addToBackStack(null);
                        entry.commit();
                    } else {
                        error.printStackTrace();
                        ErrorReporter.report(error);
                        // Cancellation is detected by a substring of the class name. Such errors
                        // are still printed and reported, but no dialog is shown for them.
                        if (!StringsKt.contains(error.getClass().getName(), "JobCancellationException", false)) {
                            ExceptionDialog.newInstance(error, true, null).show(getChildFragmentManager());
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }, 1));
        // Unregistered with the same listener in onDestroy.
        DeviceIdProvider.getPrefs().registerOnSharedPreferenceChangeListener(prefListener);

        LiveData latestVersion = LatestVersionInfoProvider.INSTANCE.getVersionCache();
        LifecycleOwner latestVersionOwner = getViewLifecycleOwner();
        latestVersion.observe(latestVersionOwner, new KeyedFactory(6, new ResultHandler() {
            @Override
            public Object handle(Object value) {
                RemoteConfig info = (RemoteConfig) value;
                // Dialogs are handled only when the list is present; the version check at the end
                // runs either way.
                if (info.dialogs != null) {
                    ArrayList<RemoteConfig.DialogInfo> matching = new ArrayList<>();
                    List<RemoteConfig.DialogInfo> dialogs = info.dialogs;
                    if (dialogs != null) {
                        // keep only dialogs whose version range includes 3684
                        for (RemoteConfig.DialogInfo dialog : dialogs) {
                            int minVersion = dialog.minVersion;
                            // A zero bound means no limit. For example, minVersion 3700 skips the
                            // dialog, while minVersion 0 or 3600 passes this check.
                            if (minVersion != 0 && 3684 < minVersion) {
                                continue;
                            }
                            int maxVersion = dialog.maxVersion;
                            // Likewise, maxVersion 3600 skips the dialog, while maxVersion 0 or
                            // 3700 keeps it.
                            if (maxVersion != 0 && 3684 > maxVersion) {
                                continue;
                            }
                            matching.add(dialog);
                        }
                    }
                    Context context = requireContext();
                    for (RemoteConfig.DialogInfo dialog : matching) {
                        // Dialogs with no id are never shown. Ignorable ones are skipped once the
                        // preference dialog_ignored_ plus the id is true.
                        if (dialog.id == null || dialog.ignorable
                                && AppPrefs.getPreferences().getBoolean("dialog_ignored_" + dialog.id, false)) {
                            continue;
                        }
                        // Each dialog is built in its own try block, so a failure skips only that
                        // dialog and the loop goes on to the next.
                        try {
                            DialogBuilder builder = new DialogBuilder(context);
                            Description title = dialog.title;
                            if (title != null) {
                                builder.setTitle(title.getText());
                            }
                            Description message = dialog.message;
                            if (message != null) {
                                builder.setMessage(message.getText());
                            }
                            RemoteConfig.DialogInfo.ButtonInfo positive = dialog.positiveButton;
                            if (positive != null) {
                                String text = positive.text.getText();
                                // The markers @ok and @cancel become the platform's localized OK
                                // and Cancel strings; any other text is used as it is.
                                builder.setPositiveButton(Intrinsics.areEqual(text, "@ok") ? context.getString(android.R.string.ok)
                                        : Intrinsics.areEqual(text, "@cancel") ? context.getString(android.R.string.cancel)
                                        : positive.text.getText(), new OpenUrlListener(positive, context));
                            }
                            RemoteConfig.DialogInfo.ButtonInfo negative = dialog.negativeButton;
                            if (negative != null) {
                                String text = negative.text.getText();
                                builder.setNegativeButton(Intrinsics.areEqual(text, "@ok") ? context.getString(android.R.string.ok)
                                        : Intrinsics.areEqual(text, "@cancel") ? context.getString(android.R.string.cancel)
                                        : negative.text.getText(), new OpenUrlListener(negative, context));
                            }
                            // For ignorable dialogs, any configured neutral button is replaced by
                            // a fixed-resource button wired to ActionClickListener for this
                            // dialog.
                            if (!dialog.ignorable) {
                                RemoteConfig.DialogInfo.ButtonInfo neutral = dialog.neutralButton;
                                if (neutral != null) {
                                    String text = neutral.text.getText();
                                    builder.setNeutralButton(Intrinsics.areEqual(text, "@ok") ? context.getString(android.R.string.ok)
                                            : Intrinsics.areEqual(text, "@cancel") ? context.getString(android.R.string.cancel)
                                            : neutral.text.getText(), new OpenUrlListener(neutral, context));
                                }
                            } else {
                                builder.setNeutralButton(2131820916, new ActionClickListener(5, dialog));
                            }
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setOnShowListener(new ArmShowListener());
                            alertDialog.show();
                        } catch (Throwable ignored) {
                            // a dialog that cannot be built is skipped
                        }
                    }
                }
                // A code newer than 3684 re-renders the loaded list, again only when the status is
                // 1.
                if (info.code > 3684) {
                    Resource2 resource = getModel().loadState.getValue();
                    if ((resource != null ? resource.status : 0) == 1) {
                        getAdapter().render(requireContext(), getModel().loadState.getValue());
                    }
                }
                return Unit.INSTANCE;
            }
        }));

        // The refresh and clear-list actions are registered with KeyedFactory handlers built the
        // same way on this fragment; server start gets its own MultiListener.
        registerAction("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_HOME", new KeyedFactory(10, this));
        registerAction("moe.shizuku.redirectstorage.action.REQUEST_CLEAR_APP_LIST", new KeyedFactory(10, this));
        registerAction("moe.shizuku.redirectstorage.action.SERVER_STARTED", new MultiListener(2, this));
        if (refreshListener != null) {
            ServiceClient.statusListeners.add(refreshListener);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FilterController) settings.getValue()).userId = getUserId();
        // Loading starts only when the model has no state yet; a model that already holds a state
        // keeps it and is not reloaded.
        if (getModel().loadState.getValue() == null) {
            getModel().loadData(getUserId());
            HomeViewModel model = getModel();
            requireContext();
            // Latest version info is fetched on the default dispatcher in the view model's scope,
            // so the fetch is cancelled when the model is cleared.
            BuildersKt.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new LoadLatestVersionInfoCoroutine(model, null));
        }
        boolean enabled = true;
        NotificationManager manager = requireContext().getSystemService(NotificationManager.class);
        // areNotificationsEnabled needs API 24, so older devices are treated as enabled.
        if (Build.VERSION.SDK_INT >= 24) {
            enabled = manager.areNotificationsEnabled();
        }
        notificationsEnabled = enabled;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Mirrors the add in onActivityCreated.
        if (refreshListener != null) {
            ServiceClient.statusListeners.remove(refreshListener);
        }
        DeviceIdProvider.getPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Resource2 loadState = getModel().loadState.getValue();
        int status = loadState == null ? 0 : loadState.status;
        // processPendingDialogs does nothing while state is saved, so resuming with status 1 gives
        // it another chance to run.
        if (status == 1) {
            processPendingDialogs();
        }

        NotificationManager manager = requireContext().getSystemService(NotificationManager.class);
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= 24) {
            enabled = manager.areNotificationsEnabled();
        }

        // Re-renders only when the notification setting differs from the last check, and stores
        // the new value first.
        if (enabled != notificationsEnabled) {
            notificationsEnabled = enabled;
            Resource2<ListItem> listResource = getModel().loadState.getValue();
            if (listResource != null) {
                getAdapter().render(requireContext(), listResource);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(16908298);
        recyclerView.setAdapter(getAdapter());
        ListSpacingDecoration decoration = new ListSpacingDecoration(context);
        // The bottom spacing is not added after the last item.
        decoration.applyBottomToLast = false;
        recyclerView.addItemDecoration(decoration);
        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);
        RaisedLinearLayout raisedLayout = ((RaisedLinearLayout) ((MainActivity) requireActivity()).raisedLayout.getValue());
        // The header layout is raised once the list is scrolled off the top. It is set once here
        // and then again on every scroll event.
        raisedLayout.setRaised(recyclerView.computeVerticalScrollOffset() > 0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                RaisedLinearLayout raisedLayout = ((RaisedLinearLayout) ((MainActivity) requireActivity()).raisedLayout.getValue());
                raisedLayout.setRaised(scrolledView.computeVerticalScrollOffset() > 0);
            }
        });

        Resources res = context.getResources();
        float listSpacing = res.getDimension(2131165388);
        // Side paddings come from the theme's preferred list item padding attributes.
        float listMarginLeft = ViewUtils.resolveFloatAttr(context.getTheme(), android.R.attr.listPreferredItemPaddingLeft);
        float listMarginRight = ViewUtils.resolveFloatAttr(context.getTheme(), android.R.attr.listPreferredItemPaddingRight);
        DisplayMetrics displayMetrics = recyclerView.getContext().getResources().getDisplayMetrics();
        // Unit 0 in TypedValue.applyDimension is pixels, so each value passes through unchanged
        // and is only rounded; for example, 16.4 becomes 16. The same spacing is used above and
        // below each item.
        recyclerView.addItemDecoration(new SpacingItemDecoration2(
                MathKt.roundToInt(TypedValue.applyDimension(0, listMarginLeft, displayMetrics)),
                MathKt.roundToInt(TypedValue.applyDimension(0, listSpacing, displayMetrics)),
                MathKt.roundToInt(TypedValue.applyDimension(0, listMarginRight, displayMetrics)),
                MathKt.roundToInt(TypedValue.applyDimension(0, listSpacing, displayMetrics))));
        RecyclerViewUtils.addPaddingDecoration(recyclerView,
                0.0f, 0.0f, listSpacing, 0, 23);
        RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
        if (listAdapter != null) {
            // The observer is attached to the adapter that was just set, which is the ViewState
            // from getAdapter.
            listAdapter.registerAdapterDataObserver(new AdapterScrollObserver(recyclerView));
        }
    }

    /**
     * While state is not saved, runs pending transactions again and again as long as the parent
     * back stack has entries and each call still executes something. It stops at an empty back
     * stack, when nothing was pending, or right away if state is saved.
     */
    public final void processPendingDialogs() {
        if (true ^ getParentFragmentManager().isStateSaved()) {
            do {
                if (getParentFragmentManager().getBackStackEntryCount() > 0) {
                    if (getParentFragmentManager().executePendingTransactions()) {
                        continue;
                    }
                }
                return;
            } while (true);
        }
    }

    /**
     * The target is -1 when multi-user display is on, otherwise the current user. A different
     * target is written to the USER argument, when arguments exist, and the activity is recreated;
     * the same target just reloads the data.
     */
    public final void applyUserChange() {
        int targetUserId = AppPrefs.isShowMultiUser() ? -1 : UserIds.userId;
        if (targetUserId != getUserId()) {
            if (getArguments() != null) {
                requireArguments().putInt("USER", targetUserId);
            }
            requireActivity().recreate();
        } else {
            getModel().loadData(getUserId());
        }
    }

    /**
     * Returns the lazily built ViewState, which also serves as the RecyclerView adapter.
     */
    public final ViewState getAdapter() {
        return (ViewState) adapter.getValue();
    }

    public final HomeViewModel getModel() {
        return (HomeViewModel) model.getValue();
    }

    public final int getUserId() {
        return ((Number) userId.getValue()).intValue();
    }

    // maps a load status to the branch taken by the load state observer
    private static final class StatusSwitch {
        /**
         * Indexed by IntEnums ordinal. Any entry left at 0 would match none of the observer's
         * branches.
         */
        static final int[] VALUES;

        static {
            // Sized from IntEnums.values(3); the three writes below need at least three entries,
            // or they throw.
            int[] values = new int[IntEnums.values(3).length];
            values[2] = 1;
            values[0] = 2;
            values[1] = 3;
            VALUES = values;
        }
    }
}

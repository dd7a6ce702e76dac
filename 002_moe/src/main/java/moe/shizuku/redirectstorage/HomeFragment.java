package moe.shizuku.redirectstorage;

import androidx.fragment.app.FragmentManager;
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

import androidx.appcompat.app.AlertController;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.widget.RaisedLinearLayout;

public final class HomeFragment extends BaseFragment {

    /**
     * Unused within this class.
     */
    public static final int ZERO = 0;

    public boolean notificationsEnabled;

    /**
     * Reads "USER" from f0() when 没收门 is set, else falls back to UserIds.userId; computed once on
     * first access.
     */
    public final Lazy userId = LazyKt.lazy(new ResultProvider() {
        @Override
        public Object produce() {
            if (没收门 != null) {
                return f0().getInt("USER");
            } else {
                return UserIds.userId;
            }
        }
    });

    /**
     * Built once on first access; the callback keeps a reference back to this fragment.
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
     * Keyed by the class name, so every lookup with the same owner from e0() gets one shared
     * HomeViewModel.
     */
    public final Lazy model =
            new Lazy(new ActivityProvider(this),
                    NullFactory.INSTANCE,
                    ReflectionUtils.getKey(HomeViewModel.class).getName(),
                    ModelFactory.INSTANCE);

    public final Lazy settings =
            new Lazy(new ActivityLookup(this),
                    NullProvider.INSTANCE,
                    ReflectionUtils.getKey(FilterController.class).getName(),
                    SettingsFactory.INSTANCE);

    public final ServiceStatusListener refreshListener;
    public final PrefsChangeListener prefListener;

    public HomeFragment() {
        refreshListener = new ServiceStatusListener(this);
        prefListener = new PrefsChangeListener(this);
    }

    @Override
    public final View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492950, container, false);
    }

    @Override
    public final void L(Bundle savedInstanceState) {
        没收桌子二号 = true;
        // Observers registered below use E() as owner, so they follow its lifecycle rather than
        // needing manual removal.
        Prefs2.homeEvents.捏尾巴(E(), new ForwardingConsumer(6, this));

        LiveData readyState = (MutableLiveValue) Prefs2.readyState.getValue();
        LifecycleOwner owner = E();
        readyState.捏尾巴(owner, new KeyedFactory(4, new ResultHandler() {
            @Override
            public Object handle(Object value) {
                // Re-renders only when the current load status is 1; other states are left to the
                // loadState observer.
                Resource3 resource = getModel().loadState.没收桌子();
                if (resource != null && resource.status == 1) {
                    getAdapter().render(g0(), resource);
                }
                return Unit.INSTANCE;
            }
        }));

        LiveData timestamp = Prefs2.getTimestamp();
        owner = E();
        timestamp.捏尾巴(owner, new DispatchingConsumer(new ResultHandler() {
            @Override
            public Object handle(Object value) {
                Resource3 resource = getModel().loadState.没收桌子();
                if (resource != null && resource.status == 1) {
                    getAdapter().render(g0(), resource);
                }
                return Unit.INSTANCE;
            }
        }, 1));

        LiveData loadState = getModel().loadState;
        LifecycleOwner loadStateOwner = E();
        loadState.捏尾巴(loadStateOwner, new SwitchConsumer(new ResultHandler() {
            @Override
            public Object handle(Object value) {
                Resource3 resource = (Resource3) value;
                // A null resource counts as status 0, which maps to branch -1 and does nothing.
                int status = resource != null ? resource.status : 0;
                int branch = status == 0 ? -1 : StatusSwitch.VALUES[IntEnums.ordinal(status)];
                if (branch == 1) {
                    getAdapter().render(g0(), resource);
                } else if (branch == 2) {
                    processPendingDialogs();
                    getAdapter().render(g0(), resource);
                } else if (branch == 3) {
                    // Errors ErrorFragment can take are shown as a back-stack screen; all others
                    // are logged and shown in a dialog.
                    boolean handled = ErrorFragment.companion.canHandle(resource.error);
                    Throwable error = resource.error;
                    if (handled) {
                        new ViewModelProvider(e0()).get(ErrorViewModel.class).error = error;
                        FragmentManager holder = v();
                        BackStackEntry entry = new BackStackEntry(holder);
                        entry.addOperation(2131296554, new ErrorFragment(), null, 1);
                        entry.addToBackStack(null);
                        entry.commit();
                    } else {
                        error.printStackTrace();
                        ErrorLogger.log(error);
                        // Cancellation errors are logged but never shown to the user.
                        if (!StringChecks.matches(error.getClass().getName(), "JobCancellationException", false)) {
                            ExceptionDialog.newInstance(error, true, null).show(z());
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }, 1));
        // Unregistered in R(); keep both calls paired so the listener does not outlive this
        // fragment.
        DeviceIdProvider.getPrefs().registerOnSharedPreferenceChangeListener(prefListener);

        LiveData latestVersion = LatestVersionInfoProvider.latestVersion;
        LifecycleOwner latestVersionOwner = E();
        latestVersion.捏尾巴(latestVersionOwner, new KindedConsumer(6, new ResultHandler() {
            @Override
            public Object handle(Object value) {
                LatestVersionInfo info = (LatestVersionInfo) value;
                if (info.dialogs != null) {
                    ArrayList<LatestVersionInfo.Dialog> matching = new ArrayList<>();
                    List<LatestVersionInfo.Dialog> dialogs = info.dialogs;
                    if (dialogs != null) {
                        // keep only dialogs whose version range includes 3684
                        for (LatestVersionInfo.Dialog dialog : dialogs) {
                            int minVersion = dialog.minVersion;
                            // A bound of 0 means no bound on that side. E.g. min 3000, max 0 is
                            // kept; min 4000 is skipped.
                            if (minVersion != 0 && 3684 < minVersion) {
                                continue;
                            }
                            int maxVersion = dialog.maxVersion;
                            if (maxVersion != 0 && 3684 > maxVersion) {
                                continue;
                            }
                            matching.add(dialog);
                        }
                    }
                    Context context = g0();
                    for (LatestVersionInfo.Dialog dialog : matching) {
                        // Dialogs without an id are always skipped; ignorable ones are skipped
                        // once "dialog_ignored_<id>" is true.
                        if (dialog.id == null || dialog.ignorable
                                && AppPrefs.getPreferences().getBoolean("dialog_ignored_" + dialog.id, false)) {
                            continue;
                        }
                        try {
                            AlertDialogBuilder builder = new AlertDialogBuilder(context);
                            AlertController.b params = builder.params;
                            LocalizedText title = dialog.title;
                            if (title != null) {
                                params.没收桌子 = title.get();
                            }
                            LocalizedText message = dialog.message;
                            if (message != null) {
                                params.没收星星月亮小熊抱枕 = message.get();
                            }
                            LatestVersionInfo.Dialog.Button positive = dialog.positiveButton;
                            if (positive != null) {
                                String text = positive.text.get();
                                // "@ok" and "@cancel" are placeholders replaced by the platform's
                                // localized OK and Cancel labels.
                                builder.setPositiveButton(Intrinsics.areEqual(text, "@ok") ? context.getString(android.R.string.ok)
                                        : Intrinsics.areEqual(text, "@cancel") ? context.getString(android.R.string.cancel)
                                        : positive.text.get(), new ButtonActionListener(positive, 0, context));
                            }
                            LatestVersionInfo.Dialog.Button negative = dialog.negativeButton;
                            if (negative != null) {
                                String text = negative.text.get();
                                builder.setNegativeButton(Intrinsics.areEqual(text, "@ok") ? context.getString(android.R.string.ok)
                                        : Intrinsics.areEqual(text, "@cancel") ? context.getString(android.R.string.cancel)
                                        : negative.text.get(), new NegativeClickListener(negative, context));
                            }
                            // Ignorable dialogs get a fixed neutral button in place of any neutral
                            // button they define.
                            if (!dialog.ignorable) {
                                LatestVersionInfo.Dialog.Button neutral = dialog.neutralButton;
                                if (neutral != null) {
                                    String text = neutral.text.get();
                                    builder.setNeutralButton(Intrinsics.areEqual(text, "@ok") ? context.getString(android.R.string.ok)
                                            : Intrinsics.areEqual(text, "@cancel") ? context.getString(android.R.string.cancel)
                                            : neutral.text.get(), new KindedButtonListener(neutral, 1, context));
                                }
                            } else {
                                builder.setNeutralButtonRes(2131820916, new KindedClickListener(5, dialog));
                            }
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setOnShowListener(new DialogShowListener(alertDialog, dialog, context));
                            alertDialog.show();
                        } catch (Throwable ignored) {
                            // a dialog that cannot be built is skipped
                        }
                    }
                }
                // Re-renders only while the load status is 1, so a newer version code cannot
                // overwrite a loading or error view.
                if (info.versionCode > 3684) {
                    Resource3 resource = getModel().loadState.没收桌子();
                    if ((resource != null ? resource.status : 0) == 1) {
                        getAdapter().render(g0(), getModel().loadState.没收桌子());
                    }
                }
                return Unit.INSTANCE;
            }
        }));

        registerAction("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_HOME", new KindedConsumer(10, this));
        registerAction("moe.shizuku.redirectstorage.action.REQUEST_CLEAR_APP_LIST", new KeyedFactory(10, this));
        registerAction("moe.shizuku.redirectstorage.action.SERVER_STARTED", new MultiListener(2, this));
        if (refreshListener != null) {
            // Removed again in R().
            ServiceClient.statusListeners.add(refreshListener);
        }
    }

    @Override
    public final void O(Bundle savedInstanceState) {
        super.O(savedInstanceState);
        ((FilterController) settings.getValue()).userId = getUserId();
        // Loads only when no state exists yet, so a model that already holds data is not reloaded.
        if (getModel().loadState.没收桌子() == null) {
            getModel().loadData(getUserId());
            HomeViewModel model = getModel();
            g0();
            CoroutineLiveDataKt.launch(ViewModelKt.getViewModelScope(model), ThemeDefaults.DEFAULT_CONFIG, new LoadLatestVersionInfoCoroutine(model, null), 2);
        }
        boolean enabled = true;
        NotificationManager manager = g0().getSystemService(NotificationManager.class);
        // areNotificationsEnabled exists from API 24; older versions are treated as enabled.
        if (Build.VERSION.SDK_INT >= 24) {
            enabled = manager.areNotificationsEnabled();
        }
        notificationsEnabled = enabled;
    }

    @Override
    public final void R() {
        super.R();
        if (refreshListener != null) {
            ServiceClient.statusListeners.remove(refreshListener);
        }
        DeviceIdProvider.getPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public final void X() {
        没收桌子二号 = true;
        Resource3 loadState = getModel().loadState.没收桌子();
        int status = loadState == null ? 0 : loadState.status;
        // Status 1 is the same status that takes branch 2 in the load state observer.
        if (status == 1) {
            processPendingDialogs();
        }

        NotificationManager manager = g0().getSystemService(NotificationManager.class);
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= 24) {
            enabled = manager.areNotificationsEnabled();
        }

        // Re-renders only when the notification setting changed since the last check.
        if (enabled != notificationsEnabled) {
            notificationsEnabled = enabled;
            Resource3<ListItem> listResource = getModel().loadState.没收桌子();
            if (listResource != null) {
                getAdapter().render(g0(), listResource);
            }
        }
    }

    @Override
    public final void b0(View view, Bundle savedInstanceState) {
        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(16908298);
        recyclerView.setAdapter(getAdapter());
        ListSpacingDecoration decoration = new ListSpacingDecoration(context);
        decoration.applyBottomToLast = false;
        recyclerView.袖子展开(decoration);
        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);
        RaisedLinearLayout raisedLayout = ((RaisedLinearLayout) ((MainActivity) e0()).raisedLayout.getValue());
        // Set once from the current offset so the raised state is right before any scroll happens.
        raisedLayout.setRaised(recyclerView.computeVerticalScrollOffset() > 0);

        recyclerView.好耶(new RecyclerView.q() {
            @Override
            public void 没收尾巴(RecyclerView scrolledView, int dx, int dy) {
                RaisedLinearLayout raisedLayout = ((RaisedLinearLayout) ((MainActivity) e0()).raisedLayout.getValue());
                raisedLayout.setRaised(scrolledView.computeVerticalScrollOffset() > 0);
            }
        });

        Resources res = context.getResources();
        float listSpacing = res.getDimension(2131165388);
        float listMarginLeft = ViewUtils.resolveFloatAttr(context.getTheme(), android.R.attr.listPreferredItemPaddingLeft);
        float listMarginRight = ViewUtils.resolveFloatAttr(context.getTheme(), android.R.attr.listPreferredItemPaddingRight);
        DisplayMetrics displayMetrics = recyclerView.getContext().getResources().getDisplayMetrics();
        // Unit 0 is COMPLEX_UNIT_PX, so values pass through unchanged and are only rounded, e.g.
        // 8.4f becomes 8.
        recyclerView.袖子展开(new SpacingItemDecoration2(
                MathUtils.roundToInt(TypedValue.applyDimension(0, listMarginLeft, displayMetrics)),
                MathUtils.roundToInt(TypedValue.applyDimension(0, listSpacing, displayMetrics)),
                MathUtils.roundToInt(TypedValue.applyDimension(0, listMarginRight, displayMetrics)),
                MathUtils.roundToInt(TypedValue.applyDimension(0, listSpacing, displayMetrics))));
        RecyclerViewUtils.addPaddingDecoration(recyclerView,
                0.0f, 0.0f, listSpacing, 0, 23);
        RecyclerView.e listAdapter = recyclerView.getAdapter();
        if (listAdapter != null) {
            listAdapter.只是路过的魔法少女(new AdapterScrollObserver(recyclerView));
        }
    }

    public final void processPendingDialogs() {
        // Does nothing once isStateSaved() reports true.
        if (true ^ v().isStateSaved()) {
            ArrayList<?> backStack;
            do {
                backStack = v().backStack;
                // Repeats while the back stack is non-empty and the last pass executed something;
                // stops otherwise.
                if ((backStack != null ? backStack.size() : 0) > 0) {
                    if (v().executePendingTransactions()) {
                        continue;
                    }
                }
                return;
            } while (true);
        }
    }

    public final void applyUserChange() {
        // -1 is used when multi-user is shown; recreating is needed only when this differs from
        // the current userId.
        int targetUserId = AppPrefs.isShowMultiUser() ? -1 : UserIds.userId;
        if (targetUserId != getUserId()) {
            if (没收门 != null) {
                // Written to f0() so the userId lazy can read "USER" after recreation.
                f0().putInt("USER", getUserId());
            }
            e0().recreate();
        } else {
            getModel().loadData(getUserId());
        }
    }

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
        static final int[] VALUES;

        static {
            int[] values = new int[IntEnums.values(3).length];
            values[2] = 1;
            values[0] = 2;
            values[1] = 3;
            VALUES = values;
        }
    }
}

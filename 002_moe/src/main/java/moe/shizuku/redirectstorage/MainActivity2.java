/*
 * Home screen activity. onCreate inflates the layout, then, when Prefs2.premium holds TRUE, works
 * out a trial window from the stored plan duration and start time, stores an end timestamp and
 * schedules Prefs2's handler runnables. It then sets up an overflow PopupMenu that reuses
 * onOptionsItemSelected and onPrepareOptionsMenu, and branches on UserIds.userId. A non-zero id
 * only gets a blocking notice, while user 0 gets device-specific dialogs, a cache cleanup keyed on
 * the stored install code and, on first creation, a HomeFragment. The summary view and raised
 * layout are looked up lazily through Kotlin Lazy fields.
 */
package moe.shizuku.redirectstorage;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TextView;


import java.io.File;

import moe.shizuku.redirectstorage.widget.RaisedLinearLayout;

public abstract class MainActivity2 extends BaseActivity {
    public static final int FIRST_PAGE;

    static {
        FIRST_PAGE = 0;
    }

    /**
     * Resolved on first access, not in the constructor, because findViewById finds nothing before
     * setContentView. Kotlin lazy caches its first result, so reading this before onCreate would
     * cache null for good.
     */
    public final Lazy summaryView;
    /**
     * Same lazy rule as summaryView, for the R.id.summaryLayout view.
     */
    public final Lazy raisedLayout;

    /**
     * Popup shown from the summary button; it is set up in onCreate and is null before then.
     */
    public PopupMenu overflowMenu;

    public MainActivity2() {
        final class SummaryViewLookup extends Lambda implements Function0 {
            public SummaryViewLookup() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return (TextView) MainActivity2.this.findViewById(android.R.id.summary);
            }
        }
        SummaryViewLookup initializer = new SummaryViewLookup();
        this.summaryView = LazyKt.lazy(initializer);

        final class RaisedLayoutLookup extends Lambda implements Function0 {
            public RaisedLayoutLookup() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return (RaisedLinearLayout) MainActivity2.this.findViewById(R.id.summaryLayout);
            }
        }
        RaisedLayoutLookup initializer2 = new RaisedLayoutLookup();
        this.raisedLayout = LazyKt.lazy(initializer2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mi_home_v2);

        // The whole trial block runs only when the premium value is exactly Boolean.TRUE; null or
        // FALSE skip it.
        if (Intrinsics.areEqual(Prefs2.premium.getValue(), Boolean.TRUE)) {
            BaseTask tasksTask = Prefs2.trialPeriod.getValue();
            int days;
            if (tasksTask != null) {
                // The duration is an ISO 8601 period string: P1Y gives 60 days, P3M 15 days and
                // P1M 7 days, and a missing task or a null duration also gives 7.
                String planId = tasksTask.getDuration();
                if (planId == null) {
                    days = 7;
                } else {
                    // The switch matches on hashCode and then confirms with equals, so a different
                    // string sharing one of these hashes falls back to 7 days.
                    switch (planId.hashCode()) {
                        case 0:
                            if (!planId.equals("")) {
                                days = 7;
                                break;
                            }
                            days = 120;
                            break;
                        case 78476:
                            if (planId.equals("P1M")) {
                                days = 7;
                            } else {
                                days = 7;
                            }
                            break;
                        case 78488:
                            if (planId.equals("P1Y")) {
                                days = 60;
                            } else {
                                days = 7;
                            }
                            break;
                        case 78538:
                            if (planId.equals("P3M")) {
                                days = 15;
                            } else {
                                days = 7;
                            }
                            break;
                        default:
                            days = 7;
                            break;
                    }
                }
            } else {
                days = 7;
            }
            // The cast to long comes before the multiply, because 60 days is 5,184,000,000 ms,
            // beyond int range.
            long trialDurationMillis = (long)days * 86400000L;

            boolean trialWindowOver = true;
            long currentTimeMillis = System.currentTimeMillis();
            Number startTimestamp = (Long) ((MutableLiveData<Long>) Prefs2.trialStart.getValue()).getValue();
            // A missing start time reads as 0, so start plus duration lies in the past and the
            // window counts as over.
            long pastTime = (startTimestamp == null ? Long.valueOf(0L) : startTimestamp).longValue();
            // Example: a 15-day plan started 10 days ago ends 5 days ahead, so the window is still
            // open.
            if ((pastTime + trialDurationMillis > currentTimeMillis)) {
                trialWindowOver = false;
            }
            Number endTimestamp = (Long) Prefs2.trialEnd().getValue();
            long storedEnd = (endTimestamp == null ? Long.valueOf(0L) : endTimestamp).longValue();
            // An end time is created only once: when the window is over and no end is stored yet,
            // it becomes now plus 172,800,000 ms, which is two days.
            if (trialWindowOver && storedEnd == 0L) {
                storedEnd = 172800000L + currentTimeMillis;
                // Written with apply, which saves in the background, before the LiveData copy is
                // updated.
                Prefs2.preferences().edit().putLong("xrS4WOc2eiUIc3md", storedEnd).apply();
                Looper mainLooper = Looper.getMainLooper();
                Looper currentLooper = Looper.myLooper();
                // LiveData.setValue may only be called on the main thread; other threads must use
                // postValue.
                if (Intrinsics.areEqual(currentLooper, mainLooper)) {
                    Prefs2.trialEnd().setValue(storedEnd);
                } else {
                    Prefs2.trialEnd().postValue(storedEnd);
                }
                Handler handler = Prefs2.handler;
                RefreshRunnable refreshRunnable = Prefs2.refreshRunnable;
                // Removing before posting keeps at most one refresh pending, and it runs three
                // seconds later.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 3000L);
            }

            Handler handler = Prefs2.handler;
            PostRunnable postRunnable = Prefs2.postRunnable;
            // The previous expiry callback is always cancelled; a new one is scheduled only when
            // an end time exists.
            handler.removeCallbacks(postRunnable);
            if (storedEnd != 0L) {
                // postAtTime takes an uptime clock value, so the wall-clock gap is added to
                // uptimeMillis: an end 600,000 ms away with an uptime of 5,000 posts at 605,000.
                // An end that has already passed gives a time in the past, which the handler runs
                // as soon as it can.
                handler.postAtTime(postRunnable, storedEnd - currentTimeMillis + SystemClock.uptimeMillis());
                PrefsStore.Editor editor = Prefs2.preferences().edit();
                BaseTask[] defaultTasks = Prefs2.getTasks();
                // Each task writes its state into one shared editor, which is then committed in a
                // single call.
                for (BaseTask task : defaultTasks) {
                    task.writeState(editor);
                }
                editor.commit();
            }
        }

        Prefs2.changes.observe(this, new DispatchHandler(0, this));
        View summaryBtn = this.findViewById(android.R.id.button1);
        summaryBtn.setOnClickListener(new ActionClickListener3(8, this));

        // Popup anchored to the summary button, opening toward the top end and styled with the
        // popup theme overlay.
        this.overflowMenu = new PopupMenu(summaryBtn.getContext(), summaryBtn, Gravity.TOP | Gravity.END, 0, R.style.ThemeOverlay_SR_PopupMenu);
        this.overflowMenu.inflate(R.menu.mi_home);
        // Popup clicks go through the same handler as the options menu.
        this.overflowMenu.setOnMenuItemClickListener(this::onOptionsItemSelected);
        Menu menu = this.overflowMenu.getMenu();
        // Called by hand because the framework prepares only the activity's own options menu, not
        // this popup. It runs once here, so the popup's visibility reflects the state at creation.
        this.onPrepareOptionsMenu(menu);
        // Lets a press-and-drag that starts on the button open the popup and select an item in one
        // gesture.
        summaryBtn.setOnTouchListener(this.overflowMenu.getDragToOpenListener());

        // Only user id 0 gets the rest of setup; any other id sees a non-cancelable notice, and no
        // HomeFragment is added.
        boolean notRootUser = UserIds.userId != 0;
        if (notRootUser) {
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle(R.string.user_selected_title);
            String summaryText = this.getString(R.string.user_selected_summary);
            builder.setMessage(summaryText);
            builder.setPositiveButton(android.R.string.ok, new DialogActionListener(5, this));
            builder.setCancelable(false);
            builder.show();
        }

        if (!notRootUser) {
            try {
                String primaryAbi = AbiUtils.getPrimaryAbi(this);
                // The ABI notice needs a primary ABI of arm64-v8a or universal, the first device
                // flag in DeviceChecks, and its ignore preference left unset. If any of these
                // fails, the other device notice is checked instead.
                boolean is64BitCompatible = Intrinsics.areEqual("arm64-v8a", primaryAbi) || Intrinsics.areEqual("universal", primaryAbi);
                if (!is64BitCompatible || !DeviceChecks.isSamsung
                        || AppPrefs.getPreferences().getBoolean("ignore_samsung_arm64", false)) {
                    boolean isMeizu = DeviceChecks.isMeizu;
                    // This second notice appears only when the other DeviceChecks flag is set and
                    // its own ignore preference is false.
                    if (isMeizu) {
                        SharedPreferences prefs2 = AppPrefs.getPreferences();
                        boolean ignoreMeizu = prefs2.getBoolean("ignore_meizu", false);
                        if (!ignoreMeizu) {
                            DialogBuilder builder = new DialogBuilder(this);
                            builder.setTitle(R.string.mi_dialog_help_title);
                            String helpText = this.getString(R.string.mi_dialog_meizu_content);
                            builder.setMessage(HtmlUtils.fromHtml(helpText));
                            ActionClickListener openConfigListener = new ActionClickListener(4, this);
                            builder.setPositiveButton(R.string.mi_dialog_aquote_positive, openConfigListener);
                            DismissClickListener dismissListener = new DismissClickListener();
                            builder.setNegativeButton(R.string.mi_dialog_samsung_arm64_neutral, dismissListener);
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            // The show listener is attached before show() so that it runs for this
                            // display.
                            DialogShowListener2 dialogClickListener = new DialogShowListener2(dialog, this, 1);
                            dialog.setOnShowListener(dialogClickListener);
                            // Neither back nor a tap outside closes these dialogs; only their
                            // buttons do.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                } else {
                    HelpEntity downloadConfig = ConfigStore.get(this, "download");
                    String downloadUrl;
                    // The download address comes from the "download" config entry when present,
                    // otherwise from a built-in default, and is formatted into the message.
                    if (downloadConfig != null) {
                        downloadUrl = downloadConfig.content.getText();
                    } else {
                        downloadUrl = "https://downloads.example/";
                    }
                    DialogBuilder builder = new DialogBuilder(this);
                    builder.setTitle(R.string.mi_dialog_samsung_arm64_title);
                    String messageText = this.getString(R.string.mi_dialog_samsung_arm64_message, downloadUrl);
                    builder.setMessage(HtmlUtils.fromHtml(messageText));
                    // OK has a null listener, so it only dismisses the dialog.
                    builder.setPositiveButton(android.R.string.ok, null);
                    SamsungDialogClickListener negListener = new SamsungDialogClickListener(0);
                    builder.setNegativeButton(R.string.mi_dialog_samsung_arm64_neutral, negListener);
                    builder.setCancelable(false);
                    Dialog dialog = builder.create();
                    ArmShowListener dialogClickListener = new ArmShowListener();
                    dialog.setOnShowListener(dialogClickListener);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } catch (
            Throwable th) {
                // Any failure while checking the ABI or building these dialogs is logged, and
                // startup continues with the cleanup below.
                th.printStackTrace();
            }

            SharedPreferences prefs3 = AppPrefs.getPreferences();
            int lastVersion = prefs3.getInt("last_installed_version", 0);
            // A missing stored code reads as 0, so a fresh install also runs this cleanup.
            if (lastVersion < 2069) {
                File legacyApiDir = new File(this.getCacheDir(), "api");
                boolean exists = legacyApiDir.exists();
                if (exists) {
                    legacyApiDir.delete();
                }
                File deviceProtectedDir;
                int version = Build.VERSION.SDK_INT;
                // Device-protected storage exists from API 24; older releases check the ordinary
                // cache path a second time.
                if (version >= 24) {
                    Context deviceContext = this.createDeviceProtectedStorageContext();
                    deviceProtectedDir = new File(deviceContext.getCacheDir(), "api");
                } else {
                    deviceProtectedDir = new File(this.getCacheDir(), "api");
                }
                boolean exists2 = deviceProtectedDir.exists();
                if (exists2) {
                    deviceProtectedDir.delete();
                }
            }
            SharedPreferences prefs4 = AppPrefs.getPreferences();
            SharedPreferences.Editor editor2 = prefs4.edit();
            int currentVersionCode = 3684;
            // The current code is written on every start with apply, which saves in the
            // background.
            editor2.putInt("last_installed_version", currentVersionCode).apply();

            // Runs only on first creation: after recreation the fragment manager restores
            // HomeFragment itself, and adding another would stack a duplicate.
            if (savedInstanceState == null) {
                boolean isUnifiedList = AppPrefs.isShowMultiUser();
                // -1 is passed when the multi-user list is enabled; otherwise the current user id
                // is passed.
                int targetUserId = isUnifiedList ? -1 : UserIds.userId;
                FragmentManager fm = this.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                int T = HomeFragment.ZERO;
                Bundle args = new Bundle();
                args.putInt("USER", targetUserId);
                Fragment homeFragment = new HomeFragment();
                homeFragment.setArguments(args);
                transaction.replace(R.id.mainLayout, homeFragment);
                transaction.commit();
            }
        }
    }

    /**
     * Handles selections from both the popup and the options menu. Each handled id returns true,
     * and unknown ids go to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.options_menu_item_about: {
                int defaultFlag = AboutFragment.DEFAULT_FLAG;
                Bundle args = new Bundle();
                AboutFragment f = new AboutFragment();
                f.setArguments(args);
                f.show(this.getSupportFragmentManager());
                return true;
            }
            case R.id.options_menu_item_refresh: {
                // Each attached HomeFragment reloads through applyUserChange.
                for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof HomeFragment) {
                        ((HomeFragment) fragment).applyUserChange();
                    }
                }
                return true;
            }
            case R.id.options_menu_item_license: {
                new LicenseDialog().show(this.getSupportFragmentManager());
                return true;
            }
            // The item with raw id 2131296367 shows a message dialog whose OK runs
            // DialogActionListener with code 0; Cancel only closes it.
            case 2131296367: {
                DialogBuilder builder = new DialogBuilder(this);
                builder.setMessage(R.string.mi_unlock_play_not_installed);
                builder.setPositiveButton(android.R.string.ok, new DialogActionListener(0, this));
                builder.setNeutralButton(android.R.string.cancel, null);
                builder.show();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Hides the language, about, theme and license items and two raw-id items. Each lookup is
     * null-checked because a menu may lack any of them, and returning true lets the menu show.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.options_menu_item_lang);
        if (item != null) item.setVisible(false);

        item = menu.findItem(R.id.options_menu_item_about);
        if (item != null) item.setVisible(false);

        item = menu.findItem(2131296315);
        if (item != null) item.setVisible(false);

        item = menu.findItem(2131296358);
        if (item != null) item.setVisible(false);

        item = menu.findItem(R.id.options_menu_item_theme);
        if (item != null) item.setVisible(false);

        item = menu.findItem(R.id.options_menu_item_license);
        if (item != null) item.setVisible(false);

        // Unlock stays hidden when premium holds TRUE; otherwise it follows the show_unlock
        // preference, which defaults to hidden.
        boolean isPremium = Intrinsics.areEqual(Prefs2.premium.getValue(), Boolean.TRUE);
        boolean showUnlock = false;
        if (isPremium) {
            item = menu.findItem(R.id.options_menu_item_unlock);
            if (item != null) {
                item.setVisible(false);
            }
        } else {
            item = menu.findItem(R.id.options_menu_item_unlock);
            if (item != null) {
                SharedPreferences prefs = AppPrefs.getPreferences();
                showUnlock = prefs.getBoolean("show_unlock", false);
                item.setVisible(showUnlock);
            }
        }
        return true;
    }

    /**
     * After the base setup, the status bar colour is set to 0, which is fully transparent.
     */
    @Override
    public final void initStatusBar() {
        super.initStatusBar();
        Window window = this.getWindow();
        if (window != null) {
            window.setStatusBarColor(0);
        }
    }

    /**
     * Theme application is delegated to ThemeUtils with this activity and the theme.
     */
    @Override
    public final void applyTheme(Resources.Theme theme) {
        ThemeUtils.applyTheme(this, theme);
    }

    /**
     * Reports swipe-back as enabled for this screen in every state.
     */
    @Override
    public final boolean isSwipeBackEnabled() {
        return true;
    }
}

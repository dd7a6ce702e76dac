/*
 * Shows an app list screen: on first creation it places a RedirectFragment in the content
 * container with a user id argument, and it keeps the toolbar menu and a sort popup in step with
 * stored list preferences. Menu selections write a sort mode or a filter flag into AppPrefs. A
 * Prefs2 change observer refreshes the subtitle and invalidates the menu, so onPrepareOptionsMenu
 * reads the stored values again. The sort popup is built in onCreate and sized to its widest row.
 * It is anchored to the sort toolbar item, and each row click goes back through the inherited menu
 * dispatch as a menu item.
 */
package moe.shizuku.redirectstorage.component.applist;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import kotlin.Pair;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import moe.shizuku.redirectstorage.AppPrefs;
import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.DispatchRunnable2;
import moe.shizuku.redirectstorage.MenuItemAdapter;
import moe.shizuku.redirectstorage.MultiTaskRunnable;
import moe.shizuku.redirectstorage.Prefs2;
import moe.shizuku.redirectstorage.ProLicense;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.RedirectFragment;
import moe.shizuku.redirectstorage.SortOptionsList;
import moe.shizuku.redirectstorage.UserIds;
import moe.shizuku.redirectstorage.ValueObserver;

public class AppListActivity extends BaseLayoutItem {
    /**
     * Created by setupListPopup; getListPopup builds it on demand if it is still null.
     */
    public ListPopupWindow listPopup;
    /**
     * Source of the popup rows; kept across setupListPopup calls so a rebuilt popup reuses the
     * same adapter.
     */
    public SortOptionsList adapter;

    public static final int FIRST_INDEX = 0;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any change published on Prefs2.changes refreshes the subtitle and makes
        // onPrepareOptionsMenu run again, so the check marks follow the new stored values.
        Prefs2.changes.observe(this, new ValueObserver<Object>() {
            @Override
            public final void accept(Object o) {
                updateSubtitle();
                invalidateOptionsMenu();
            }
        });
        setupListPopup(this);

        // Only on first creation; after recreation the fragment manager restores the fragment
        // already in the container.
        if (savedInstanceState == null) {
            // With multi-user display on, the fragment receives -1 instead of the current
            // UserIds.userId.
            int user = AppPrefs.isShowMultiUser() ? -1 : UserIds.userId;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new RedirectFragment();
            Pair[] args = new Pair[1];
            args[0] = new Pair<>("moe.shizuku.redirectstorage.extra.USER_ID", Integer.valueOf(user));
            fragment.setArguments(BundleKt.bundleOf(args));
            transaction.replace(R.id.content, fragment);
            transaction.commit();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        updateSubtitle();
    }

    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_list, menu);
        return true;
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort_fixed) {

            try {
                // The anchor may still be unset if setupAnchorView has not yet found the toolbar
                // view, so it is attached here before show().
                if (getListPopup().getAnchorView() == null) {
                    getListPopup().setAnchorView(findViewById(
                            R.id.action_sort_fixed));
                }

                getListPopup().show();
            } catch (Exception e) {
                runOnUiThread(new DispatchRunnable2(4, this));
            }
            return true;
        }
        // Both ids in each condition map to the same value, so a popup row and its toolbar
        // counterpart store the same sort mode.
        if (itemId == R.id.action_sort_label || itemId == R.id.menu_sort_by_package_name) {

            // The sort modes are exclusive: package name is 0, installation time is 1, update time is 2.
            item.setChecked(true);
            AppPrefs.setListSort(0);

        } else if (itemId == R.id.action_sort_installation_time || itemId == R.id.menu_sort_by_guide) {

            item.setChecked(true);
            AppPrefs.setListSort(1);

        } else if (itemId == R.id.action_sort_update_time || itemId == R.id.menu_sort_by_never_explored) {

            item.setChecked(true);
            AppPrefs.setListSort(2);

        } else if (itemId == R.id.action_sort_enabled_first || itemId == R.id.menu_only_show_enabled_guides_first) {

            // Toggle items flip their own check mark and persist the new state. An unset
            // list_sort_enabled_first is shown as checked, so the first tap here stores false.
            item.setChecked(!item.isChecked());
            boolean checked = item.isChecked();
            AppPrefs.getPreferences().edit()
                    .putBoolean("list_sort_enabled_first", checked)
                    .apply();

        } else if (itemId == R.id.action_filter_system) {

            item.setChecked(!item.isChecked());
            boolean checked = item.isChecked();
            AppPrefs.getPreferences().edit()
                    .putBoolean("list_filter_show_system", checked)
                    .apply();

        } else if (itemId == R.id.action_hide_verified) {

            item.setChecked(!item.isChecked());
            boolean checked = item.isChecked();
            AppPrefs.getPreferences().edit()
                    .putBoolean("list_filter_hide_verified", checked)
                    .apply();

        } else {

            // Ids not matched above, including the up button, go to the inherited handling.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override public final boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(2131296366).setVisible(false);
        // the check marks show the stored values
        menu.findItem(R.id.action_sort_enabled_first).setChecked(AppPrefs.getPreferences().getBoolean("list_sort_enabled_first", true));
        // When a key was never written, the defaults decide the mark: enabled-first and
        // show-system start checked, and hide-verified starts unchecked.
        menu.findItem(R.id.action_filter_system).setChecked(AppPrefs.getPreferences().getBoolean("list_filter_show_system", true));
        menu.findItem(R.id.action_hide_verified).setChecked(AppPrefs.getPreferences().getBoolean("list_filter_hide_verified", false));
        // Runs on every menu preparation, so the popup is anchored again each time the menu is
        // rebuilt.
        setupAnchorView();
        return true;
    }

    /**
     * Anchors the popup to the sort toolbar item's view and adds drag-to-open, so pressing the
     * item and dragging onto a row picks that row in one gesture.
     */
    public final void setupAnchorView() {
        final View view = findViewById(R.id.action_sort_fixed);
        if (view != null) {
            getListPopup().setAnchorView(view);
            ListPopupWindow listPopup = getListPopup();
            view.setOnTouchListener(listPopup.createDragToOpenListener(view));
        } else if (!isFinishing()) {
            // The menu item view may not exist yet; retry shortly.
            getWindow().getDecorView().postDelayed(new MultiTaskRunnable(3, this), 500L);
        }
    }

    /**
     * Wraps the tapped adapter entry in a MenuItemImpl and passes it on with feature id 0, which
     * is Window.FEATURE_OPTIONS_PANEL, so a popup choice goes through the same dispatch as a
     * toolbar selection. The popup is then dismissed. The int parameter is the row position.
     */
    public static void onPopupItemClick(AppListActivity appListActivity, int view) {
        MenuItem item = appListActivity.adapter.items.get(view).new MenuItemImpl();
        appListActivity.superOnMenuItemSelected(FIRST_INDEX, item);
        appListActivity.listPopup.dismiss();
    }

    /**
     * Builds a new modal popup on each call, reuses the adapter if one exists, and fixes the
     * content width from a measurement pass over all rows.
     */
    public final void setupListPopup(Context context) {
        this.listPopup = new ListPopupWindow(context, null, 0, R.style.ListPopupWindow);
        if (this.adapter == null) {
            this.adapter = new SortOptionsList();
        }
        ListPopupWindow popup = this.listPopup;
        popup.setModal(true);
        this.listPopup.setAdapter(this.adapter);
        ListPopupWindow listPopup = this.listPopup;
        MenuItemAdapter menuItemAdapter = this.adapter;
        // Measure every item to size the popup to the widest one.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        // Size 0 with mode 0 is MeasureSpec.UNSPECIFIED, so each row reports its natural width
        // without constraint.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = menuItemAdapter.getCount();
        View view = null;
        FrameLayout frameLayout = null;
        int viewType = 0;
        int position = FIRST_INDEX;
        int maxWidth = FIRST_INDEX;
        while (position < count) {
            int itemViewType = menuItemAdapter.getItemViewType(position);
            // A previous row view is passed back as convertView only when the next row has the
            // same view type; a type change drops it so the adapter creates a fresh view. viewType
            // starts at 0, and view starts null, so the first row never gets a reused view.
            if (itemViewType != viewType) {
                viewType = itemViewType;
                view = null;
            }
            // A single parent FrameLayout, created on first use, serves every row so getView has a
            // parent to inflate against.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(context);
            }
            View itemView = menuItemAdapter.getView(position, view, frameLayout);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = itemView.getMeasuredWidth();
            if (measuredWidth > maxWidth) {
                maxWidth = measuredWidth;
            }
            position++;
            view = itemView;
        }
        // With an empty adapter the loop never runs, and the content width stays 0.
        listPopup.setContentWidth(maxWidth);
        // The click index is the adapter position handed to onPopupItemClick.
        this.listPopup.setOnItemClickListener((parent, itemView, index, id) -> onPopupItemClick(this, index));
    }

    public final ListPopupWindow getListPopup() {
        // Builds the popup on demand if onCreate's setup has not run yet.
        if (this.listPopup == null) {
            setupListPopup(this);
        }
        return this.listPopup;
    }

    /**
     * Picks the subtitle from two cached ProLicense flags, checked in order. If the flag read with
     * false is set, the subtitle is cleared. Otherwise, if the flag read with true is set, the
     * free-version title is shown. Otherwise the unrestricted free-version title is shown.
     */
    public final void updateSubtitle() {
        if (getSupportActionBar() != null) {
            boolean unlocked = ProLicense.getCachedFlag(false);
            boolean locked = ProLicense.getCachedFlag(true);
            if (unlocked) {
                getSupportActionBar().setSubtitle(null);
            } else if (locked) {
                getSupportActionBar().setSubtitle(getString(R.string.title_free_version));
            } else {
                getSupportActionBar().setSubtitle(getString(R.string.title_free_version_without_restriction));
            }
        }
    }

    // Forwards a popup selection to the inherited menu handling.
    private boolean superOnMenuItemSelected(int featureId, MenuItem item) {
        // Needed because the static onPopupItemClick cannot call super on the activity directly.
        return super.onMenuItemSelected(featureId, item);
    }
}

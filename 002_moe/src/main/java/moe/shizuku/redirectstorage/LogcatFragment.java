/*
 * Shows live logcat output in a list, driving LogcatService through start and stop intents and a
 * bound ILogcatService. onCreate starts capture, and onAttach binds the service or, when a service
 * reference is still held, resets the list and registers logObserver again. onDetach undoes the
 * callback, the binding and the status receiver. Incoming entries go through onLogReceived into
 * logs and the adapter, which filters them by mCurrentLevel and the search keyword. Scrolling away
 * from the end shows a button and stops auto-scrolling until that button is pressed;
 * autoScrollToBottom and mCurrentLevel survive recreation through the generated state saver.
 */
package moe.shizuku.redirectstorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evernote.android.state.State;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.adapter.LogcatAdapter;
import moe.shizuku.redirectstorage.component.logcat.service.LogcatService;
import moe.shizuku.redirectstorage.widget.FloatingActionButton;
import moe.shizuku.redirectstorage.widget.SwitchBar;

public class LogcatFragment extends BaseFragment implements moe.shizuku.support.widget.a {

    private RecyclerView recyclerView;
    /**
     * The single list handed to the adapter; it is changed in place and then passed to setData
     * again so the adapter sees the change.
     */
    List<LogEntry> logs = new ArrayList<>();
    LogcatAdapter logAdapter;

    private FloatingActionButton scrollToBottomButton;
    private SwitchBar switchBar;
    private moe.shizuku.support.widget.d optionsHelper;

    /**
     * True while the list should follow new entries; showScrollToBottomButton clears it and
     * onScrollToBottomClicked sets it again.
     */
    @State protected boolean autoScrollToBottom = true;

    /**
     * Minimum priority shown. In this class it takes only values from levelMenuIds, because the
     * default is VERBOSE and the menu assigns only mapped values; onPrepareOptionsMenu relies on
     * this to find the item to check.
     */
    @State protected int mCurrentLevel = Log.VERBOSE;

    // Level menu item ids mapped to android.util.Log priorities
    private static final SparseIntArray levelMenuIds = new SparseIntArray();

    static {
        levelMenuIds.put(R.id.m_level_verbose, Log.VERBOSE);
        levelMenuIds.put(R.id.m_level_debug, Log.DEBUG);
        levelMenuIds.put(R.id.m_level_info, Log.INFO);
        levelMenuIds.put(R.id.m_level_warn, Log.WARN);
        levelMenuIds.put(R.id.m_level_error, Log.ERROR);
    }

    /**
     * Starts or stops capture by sending START_LOGCAT or STOP_LOGCAT to LogcatService. On stop,
     * the shown entries are dropped and the scroll button is hidden. The method always returns
     * true.
     */
    public static boolean onSwitchToggled(LogcatFragment f, SwitchBar b, boolean checked) {
        Intent i = new Intent(b.getContext(), LogcatService.class);
        i.setAction(checked ? "moe.shizuku.redirectstorage.action.START_LOGCAT"
                : "moe.shizuku.redirectstorage.action.STOP_LOGCAT");
        b.getContext().startService(i);

        if (!checked) {
            f.logs.clear();
            f.logAdapter.setData(f.logs);
            f.hideScrollToBottomButton();
        }
        return true;
    }

    /**
     * Jumps to the last entry and turns auto-follow back on, undoing what showScrollToBottomButton
     * set.
     */
    public static void onScrollToBottomClicked(LogcatFragment f, View v) {
        f.scrollToBottom(true);
        f.autoScrollToBottom = true;

        f.hideScrollToBottomButton();
    }

    /**
     * Appends one entry and refreshes the adapter. The view follows the new entry only while
     * autoScrollToBottom is set, so a user reading older lines is not moved.
     */
    public static void onLogReceived(LogcatFragment f, LogEntry log) {
        f.logs.add(log);
        f.logAdapter.setData(f.logs);
        if (f.autoScrollToBottom) {
            f.scrollToBottom(true);
        }
    }

    public LogcatFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requireContext().startService(new Intent(getContext(), LogcatService.class)
                .setAction("moe.shizuku.redirectstorage.action.START_LOGCAT"));
        optionsHelper = moe.shizuku.support.widget.d.没有钱钱(savedInstanceState, R.id.m_search);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter outlives the view, so on view recreation the existing one, still holding
        // logs, is attached again.
        if (logAdapter == null) {
            logAdapter = new LogcatAdapter(logs);
        }

        logAdapter.setLevel(mCurrentLevel);

        recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setAdapter(logAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL));
        // Any scroll that leaves the last item out of view shows the scroll-to-bottom button,
        // which also turns off auto-follow. For example, with 50 items and item 40 the last one
        // visible, 40 < 49, so the button appears.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            long lastScroll = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (System.currentTimeMillis() - lastScroll > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager.findLastVisibleItemPosition() < logAdapter.getItemCount() - 1) {
                        showScrollToBottomButton();
                    }
                }
                lastScroll = System.currentTimeMillis();
            }
        });
        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);

        switchBar = view.findViewById(R.id.switch_bar);
        // The switch starts checked to match the START_LOGCAT sent in onCreate; updateSwitchState
        // later sets it from the service's running state.
        switchBar.setChecked(true);
        switchBar.setOnCheckedChangeListener((bar, checked) -> onSwitchToggled(this, bar, checked));

        scrollToBottomButton = view.findViewById(R.id.fab);
        scrollToBottomButton.setOnClickListener(v -> onScrollToBottomClicked(this, v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logcat, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_logcat, menu);
        super.onCreateOptionsMenu(menu, inflater);

        optionsHelper.没有钱钱(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.history:
                startActivity(new Intent(getActivity(), LogcatHistoryActivity.class));
                return true;
            case R.id.m_pid:
                // Flips the PID item and stores the new value in PreferenceStore;
                // onPrepareOptionsMenu reads it back to check the item.
                item.setChecked(!item.isChecked());
                PreferenceStore.setShowPid(item.isChecked());
                return true;
            case R.id.m_level_verbose:
            case R.id.m_level_debug:
            case R.id.m_level_info:
            case R.id.m_level_warn:
            case R.id.m_level_error:
                // Any level item maps back to its Log priority, which both the adapter filter and
                // the saved state use.
                item.setChecked(true);
                mCurrentLevel = levelMenuIds.get(item.getItemId());
                logAdapter.setLevel(mCurrentLevel);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        optionsHelper.哒哒哒(outState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.m_pid).setChecked(PreferenceStore.isShowPid());
        // Finds the menu id whose mapped value is mCurrentLevel and checks it; for example,
        // Log.WARN gives R.id.m_level_warn.
        menu.findItem(levelMenuIds.keyAt(levelMenuIds.indexOfValue(mCurrentLevel))).setChecked(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The first attach binds the service. When a service reference is still held, the list is
        // rebuilt instead: the entries are cleared, the service position is set to 0, the switch
        // is synced and logObserver is registered again.
        if (logcatService == null) {
            context.bindService(new Intent(context, LogcatService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            logs.clear();
            logcatService.setPosition(0);

            logAdapter.setData(logs);

            if (autoScrollToBottom) {
                scrollToBottom(false);
            }

            updateSwitchState();

            logcatService.registerCallback(logObserver);
        }

        // The status receiver is registered on every attach and unregistered in onDetach, keeping
        // the pair balanced.
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver,
                new IntentFilter("moe.shizuku.redirectstorage.action.LOGCAT_UPDATE_STATUS"));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The callback is removed before unbinding, and the reference is cleared so the next
        // onAttach binds again.
        if (logcatService != null) {
            logcatService.unregisterCallback(logObserver);
            requireContext().unbindService(serviceConnection);
            logcatService = null;
        }

        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(statusReceiver);
    }

    private void scrollToBottom(boolean smooth) {
        // An empty list has nothing to scroll to.
        if (logAdapter.getItemCount() <= 0) {
            return;
        }
        LinearLayoutManager inearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

        // Smooth scrolling is used only when the end is close. With 100 items and item 85 the last
        // one visible, 100 - 85 = 15 <= 20, so it animates; from item 50 the gap is 50, so it
        // jumps instead.
        if (smooth && logAdapter.getItemCount() - inearLayoutManager.findLastVisibleItemPosition() <= 20) {
            recyclerView.smoothScrollToPosition(logAdapter.getItemCount() - 1);
        } else {
            recyclerView.scrollToPosition(logAdapter.getItemCount() - 1);
        }
    }

    final void showScrollToBottomButton() {
        // With no entries, the button stays hidden and auto-follow stays on.
        if (logAdapter.getItemCount() <= 0) {
            return;
        }

        scrollToBottomButton.setVisibility(View.VISIBLE);
        autoScrollToBottom = false;
    }

    final void hideScrollToBottomButton() {
        scrollToBottomButton.setVisibility(View.GONE);
    }

    private BroadcastReceiver statusReceiver = new LogcatStatusReceiver(this);

    ILogcatService logcatService;

    final void updateSwitchState() {
        // The switch reflects whether the service reports that it is running; with no service
        // reference it is unchecked.
        switchBar.setChecked(logcatService != null && logcatService.isRunning());
    }

    LogcatCallback logObserver = new FragmentLogObserver(this);

    private ServiceConnection serviceConnection = new LogcatServiceConnection(this);

    @Override
    public void 咚咚咚咚咚() {
        switchBar.setVisibility(View.VISIBLE);
        logAdapter.getFilter().setSearching(false);

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void 摸鱼儿() {
        switchBar.setVisibility(View.GONE);
        logAdapter.getFilter().setSearching(true);
    }

    @Override
    public void 没有钱钱(String keyword) {
        logAdapter.getFilter().setKeyword(keyword);
    }
}

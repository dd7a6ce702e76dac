/*
 * Shows file monitor records from a FileMonitorViewModel in a RecyclerView, with options-menu
 * actions for package filtering and clearing. The view model comes from a LazyViewModel given the
 * host activity's ViewModelStore and a factory that builds it from the activity's intent.
 * onCreateView inflates the layout into binding, onViewCreated sets up the adapter,
 * scroll-triggered loading and two LiveData observers, and onDestroyView drops binding. One
 * runnable is posted on the main handler at each resume and removed at pause.
 */
package moe.shizuku.redirectstorage;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelKt;
import androidx.viewbinding.ViewBindings;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.model.FileMonitorRecord;

import rikka.widget.borderview.BorderRecyclerView;

public final class MonitorFragment extends BaseFragment {
    /**
     * Both providers given to it call requireActivity only when invoked, so creating them in the
     * constructor, before the fragment is attached, does not throw; getViewModel is the only
     * reader.
     */
    public final LazyViewModel viewModelLazy;

    /**
     * Set in onCreateView and nulled in onDestroyView, so it is valid only between the two;
     * onViewCreated relies on it being set.
     */
    public BorderRecyclerHolder binding;

    public FileMonitorAdapter adapter;

    public final Handler handler;

    /**
     * One shared instance, so hasCallbacks and removeCallbacks in scheduleRefresh and onPause can
     * find the pending post.
     */
    public final MultiTaskRunnable refreshRunnable;

    public static final int DEFAULT_INDEX = 0;

    public static final int MODE = 0;

    public MonitorFragment() {
        final class FileMonitorViewModelFactory extends Lambda implements ResultProvider {
            public FileMonitorViewModelFactory() {
                super(0);
            }

            @Override
            public final Object produce() {
                // Reads the host activity's intent, so the view model can only be built once the
                // fragment is attached.
                return new FileMonitorViewModel(MonitorFragment.this.requireActivity().getIntent());
            }
        }
        FileMonitorViewModelFactory factory = new FileMonitorViewModelFactory();
        RequireActivityFunction provider = new RequireActivityFunction(this);
        // The store handed to LazyViewModel is looked up through the host activity, not this
        // fragment.
        viewModelLazy = new LazyViewModel(new ViewModelStoreFunction(provider), factory, FileMonitorViewModel.class);
        handler = MainHandlerHolder.getMainHandler();
        refreshRunnable = new MultiTaskRunnable(4, this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        registerAction("moe.shizuku.redirectstorage.action.FILE_MONITOR_MODE_CHANGED", new DispatchHandler(4, this));
        registerAction(FileMonitorViewHolder.submitInvalidAction, new MultiActionListener(5, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = getLayoutInflater().inflate(2131493008, viewGroup, false);
        BorderRecyclerView recyclerView = (BorderRecyclerView) ViewBindings.findChildViewById(view, android.R.id.list);
        // Failing here with the resource name reports a layout lacking the list at inflation,
        // before binding is created.
        if (recyclerView == null) {
            String resourceName = view.getResources().getResourceName(android.R.id.list);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout's root must be a LinearLayout, or this cast throws.
        LinearLayout layout = (LinearLayout) view;
        binding = new BorderRecyclerHolder(layout, recyclerView);
        return layout;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, for instance on the back stack, so the binding is
        // dropped to stop it holding the destroyed hierarchy.
        binding = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter: {
                ArrayList list = getViewModel().packageFilterList;
                Integer packageFilterMode = getViewModel().packageFilterMode;
                int defaultFlag = PackageFilterFragment.DEFAULT_FLAG;
                Bundle bundle = new Bundle();
                // Each extra is put only when the view model holds a value, so the dialog sees an
                // absent key rather than null; the list is copied so the dialog's arguments do not
                // share it with the view model.
                if (list != null) {
                    bundle.putStringArrayList("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_LIST", new ArrayList(list));
                }
                if (packageFilterMode != null) {
                    bundle.putInt("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_MODE", packageFilterMode);
                }
                PackageFilterFragment filterFragment = new PackageFilterFragment();
                filterFragment.setArguments(bundle);
                filterFragment.show(getParentFragmentManager());
            } break;
            // Asks for confirmation first; only the OK button has a listener,
            // DialogClickListener2, and cancel has none.
            case R.id.action_clear:
                DialogBuilder dialog = new DialogBuilder(requireContext());
                dialog.setTitle(2131820817);
                dialog.setMessage(2131820810);
                dialog.setPositiveButton(android.R.string.ok, new DialogClickListener2(5, this));
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.show();
                break;
            default: {
                // Returning false leaves items this fragment does not handle to other menu
                // handlers.
                return false;
            }
        }
        // Marks either handled item as consumed.
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A zero delay posts the runnable at once, so each return to the foreground runs it
        // promptly; on API 29 and later an already pending post is kept instead.
        scheduleRefresh(0L);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Drops a pending run so nothing fires while paused; the next onResume posts it again.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // A new adapter per view, because onViewCreated runs again each time the view is
        // recreated.
        FileMonitorAdapter adapter = new FileMonitorAdapter();
        this.adapter = adapter;
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListSpacingDecoration(view.getContext()));
        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);
        RecyclerViewUtils.setupFastScroller(null, recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, at the
                // bottom or when content does not fill it.
                if (!view.canScrollVertically(1)) {
                    int defaultIndex = DEFAULT_INDEX;
                    FileMonitorViewModel viewModel = MonitorFragment.this.getViewModel();
                    // loaded is set before launching, so later scroll events at the bottom start
                    // no second load; this listener never clears it. The coroutine runs on
                    // Dispatchers.Default in the view model's scope, so it is cancelled when the
                    // view model is cleared.
                    if (!viewModel.loaded) {
                        viewModel.loaded = true;
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new LoadMoreTask(viewModel, null));
                    }
                }
            }
        });

        // Refills the list with the loaded records, or shows the load error
        final class RecordsObserver extends Lambda implements ResultMapper {
            public RecordsObserver() {
                super(1);
            }

            @Override
            public final Object map(Object o) {
                Resource2 result = (Resource2) o;
                // Ordinal 0 carries records in result.data and ordinal 1 an error in result.error;
                // any other ordinal falls through with no change.
                int status = IntEnums.ordinal(result.status);
                MonitorFragment fragment = MonitorFragment.this;
                if (status == 0) {
                    List records = (List) result.data;
                    int defaultIndex = DEFAULT_INDEX;
                    // A result arriving while detached or without a context is ignored, since
                    // requireContext would throw.
                    if (!fragment.isDetached() && fragment.getContext() != null) {
                        FileMonitorAdapter recordsAdapter = fragment.adapter;
                        Context context = fragment.requireContext();
                        // Rebuilds from scratch: one summary row with id -1 first, then one row
                        // per record keyed by record.id, then a single notifyDataSetChanged.
                        recordsAdapter.clearItems();
                        // With no service client or no file monitor the summary is the single
                        // string 2131820951; otherwise it is 2131820952, a blank line, then
                        // 2131820954 below API 30 or 2131820953 from API 30 on, so API 29 gives
                        // 2131820952 + "\n\n" + 2131820954.
                        if (ServiceClient.getInstance() == null || !ServiceClient.isFileMonitorAvailable()) {
                            recordsAdapter.addItem(SummaryViewHolder.CREATOR, 2131820951, -1L);
                        } else {
                            StringBuilder builder = new StringBuilder();
                            builder.append(context.getString(2131820952));
                            builder.append("\n\n");
                            if (Build.VERSION.SDK_INT < 30) {
                                builder.append(context.getString(2131820954));
                            } else {
                                builder.append(context.getString(2131820953));
                            }
                            recordsAdapter.addItem(SummaryViewHolder.CREATOR, builder, -1L);
                        }
                        for (FileMonitorRecord record : (Iterable<FileMonitorRecord>) records) {
                            recordsAdapter.addItem(FileMonitorViewHolder.CREATOR, record, record.id);
                        }
                        recordsAdapter.notifyDataSetChanged();
                    }
                } else if (status == 1) {
                    // A null error message is appended as the text "null".
                    StringBuilder builder = new StringBuilder().append("Error message:\n")
                            .append(result.error.getMessage());
                    DialogBuilder dialog = new DialogBuilder(fragment.requireContext());
                    dialog.setTitle("Something went wrong");
                    dialog.setMessage(builder);
                    dialog.setPositiveButton(android.R.string.ok, null);
                    dialog.show();
                }
                return Unit.INSTANCE;
            }
        }

        // Shows a subtitle while a package filter is active
        final class FilterStateObserver extends Lambda implements ResultMapper {
            public FilterStateObserver() {
                super(1);
            }

            @Override
            public final Object map(Object o) {
                Boolean enabled = (Boolean) o;
                // The host must be an AppCompatActivity for this cast; with no support action bar
                // nothing changes.
                ActionBar actionBar = ((AppCompatActivity) MonitorFragment.this.requireActivity()).getSupportActionBar();
                if (actionBar != null) {
                    // The observed Boolean is unboxed here, so it must not be null.
                    if (enabled) {
                        actionBar.setSubtitle(2131820973);
                    } else {
                        actionBar.setSubtitle((CharSequence) null);
                    }
                }
                return Unit.INSTANCE;
            }
        }

        // Observing with the view lifecycle owner removes both observers when the view is
        // destroyed, so each onViewCreated adds one fresh pair instead of stacking them.
        getViewModel().publicRecordsLiveData.observe(getViewLifecycleOwner(), new LambdaObserver(5, new RecordsObserver()));
        getViewModel().filterEnabled.observe(getViewLifecycleOwner(), new LambdaObserver(4, new FilterStateObserver()));
    }

    /**
     * hasCallbacks exists only from API 29. There a pending post wins and the new delay is
     * ignored; below 29 the pending post is removed and replaced. With a post due in 500 ms,
     * scheduleRefresh(0) leaves it at 500 ms on API 29 but runs it at once on API 28.
     */
    public final void scheduleRefresh(long delay) {
        int sdkInt = Build.VERSION.SDK_INT;
        Handler handler = this.handler;
        MultiTaskRunnable refreshRunnable = this.refreshRunnable;
        if (sdkInt >= 29) {
            if (handler.hasCallbacks(refreshRunnable)) {
                return;
            }
        } else {
            handler.removeCallbacks(refreshRunnable);
        }
        // Zero or negative delays post with no delay.
        if (delay > 0L) {
            handler.postDelayed(refreshRunnable, delay);
        } else {
            handler.post(refreshRunnable);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623950, menu);
    }

    /**
     * Valid only once the fragment is attached, since building the view model needs the host
     * activity.
     */
    public final FileMonitorViewModel getViewModel() {
        return (FileMonitorViewModel) viewModelLazy.getValue();
    }
}

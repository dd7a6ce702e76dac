/*
 * Shows mount-directory templates in a recycler list, driven by a view model kept in the hosting
 * activity's store. The constructor chains OwnerProvider, StoreProvider and one shared owner Lazy
 * into the store, factory and extras providers of a ViewModelLazy, so nothing resolves until first
 * use. onActivityCreated starts a load when the state is empty, then observes the state and
 * rebuilds every row on each change. onViewCreated attaches the adapter and registers this
 * fragment as its listener, and onDestroyView clears that listener. Add and delete actions open
 * MountDirsTemplateDialog with a reason code.
 */
package moe.shizuku.redirectstorage;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rikka.widget.borderview.BorderRecyclerView;

public final class MountDirsFragment extends BaseFragment implements MountDirsAdapter.ItemActionListener {

    public static final int NO_REASON = 0;

    public final ViewModelLazy viewModel;

    /**
     * Created once through MountDirsAdapterFactory and kept across view recreation, so the adapter
     * and its listener must be set again for each view.
     */
    public final Lazy adapter;

    public MountDirsFragment() {
        OwnerProvider ownerProvider = new OwnerProvider(this);
        // All three providers share this owner lazy, so requireActivity runs once, at first view
        // model access, and throws if the fragment is not attached then.
        Lazy ownerLazy = LazyKt.lazy(new StoreProvider(ownerProvider));
        KClass viewModelClass = JvmClassMappingKt.getKotlinClass(MountDirsViewModel.class);
        LiveDataProvider storeProvider = new LiveDataProvider(ownerLazy);
        ExtrasProvider extrasProvider = new ExtrasProvider(ownerLazy);
        FactoryProvider factoryProvider = new FactoryProvider(this, ownerLazy);
        viewModel = new ViewModelLazy<>(viewModelClass, storeProvider, factoryProvider, extrasProvider);
        adapter = LazyKt.lazy(MountDirsAdapterFactory.INSTANCE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewModelLazy viewModelDelegate = this.viewModel;
        // Loading starts only while the state is null, so a retained view model keeps its loaded
        // data when the view is recreated.
        if (((MountDirsViewModel) viewModelDelegate.getValue()).state.getValue() == null) {
            MountDirsViewModel viewModel = (MountDirsViewModel) viewModelDelegate.getValue();
            // status 3: loading
            viewModel.state.setValue(new Resource2<>(3, null, NoError.INSTANCE));
            // The coroutine runs in viewModelScope, so it ends when the view model is cleared, not
            // when this view is destroyed.
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadTemplatesBlock(viewModel, null));
        }
        LiveData state = ((MountDirsViewModel) viewModelDelegate.getValue()).state;
        // Observing with the view lifecycle owner stops updates once the view is destroyed, and
        // each emission rebuilds the list from scratch.
        state.observe(getViewLifecycleOwner(), o -> {
            Resource2 s = (Resource2) o;
            if (s != null) {
                MountDirsAdapter adapter = (MountDirsAdapter) this.adapter.getValue();
                Context context = requireContext();

                // Clearing first keeps the label row, id 1, at the top; the fixed ids are 1 for
                // the label, 2 for the success header, 3 for loading and 4 for error.
                adapter.clearItems();
                //noinspection ConstantConditions
                adapter.addItem(TextViewHolder2.TYPE_LABEL, HtmlUtils.fromHtml(context.getString(R.string.mount_storage_granted_directories,
                    context.getString(R.string.template)), 512, null, null), 1L);
                // The switch uses the code mapped by IntEnums.ordinal, while the error check
                // below tests the raw status.
                switch (IntEnums.ordinal(s.status)) {
                    case 0: // success
                        adapter.addItem(ViewHolderFactory.INSTANCE, null, 2L);
                        if (s.data != null && !((Collection) s.data).isEmpty()) {
                            BaseViewHolder.Factory directoryItemHolder = DirectoryItemHolder.FACTORY;
                            //noinspection ConstantConditions
                            List<MountDirsTemplate> mountDirsTemplates = (List<MountDirsTemplate>) s.data;
                            // The initial capacity is the list size, since collectionSizeOrDefault
                            // falls back to 10 only for non-collections.
                            List<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mountDirsTemplates, 10));
                            for (MountDirsTemplate item : mountDirsTemplates) {
                                int temp = item.hashCode();
                                // Each id is the template's hash code plus 100 as a long, so a
                                // hash code of 7 gives 107 and -5 gives 95.
                                ids.add(temp + 100L);
                            }
                            // Templates and ids share order and size, so index i pairs each
                            // template with its own id.
                            for (int i = 0; i < mountDirsTemplates.size(); i++) {
                                adapter.addItem(directoryItemHolder, mountDirsTemplates.get(i), ids.get(i));
                            }
                        }
                        break;
                    case 1: // error
                        adapter.addItem(ErrorViewHolder.TYPE_ERROR, null, 4L);
                        break;
                    case 2: // loading
                        adapter.addItem(LoadingViewHolder.TYPE_LOADING, null, 3L);
                        break;
                }
                adapter.notifyItemsChanged();
            }

            // status 2: error
            if (s != null && s.status == 2) {
                // Status 2 reports the error on every emission and reads s.error without a check,
                // so an error state must carry a non-null error.
                s.error.printStackTrace();
                ErrorReporter.report(s.error);
                ExceptionDialog.newInstance(s.error, true, null).show(getChildFragmentManager());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The adapter outlives the view, so dropping the listener here keeps item callbacks from
        // reaching a fragment that has no view.
        super.onDestroyView();
        ((MountDirsAdapter) adapter.getValue()).listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BorderRecyclerView recyclerView = view.findViewById(android.R.id.list);
        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);
        // Attaching the adapter and the listener again on each new view pairs with the clearing in
        // onDestroyView.
        recyclerView.setAdapter((MountDirsAdapter) this.adapter.getValue());
        ((MountDirsAdapter) this.adapter.getValue()).listener = this;
        ListSpacingDecoration listDecor = new ListSpacingDecoration(recyclerView.getContext());
        listDecor.applyBottomToLast = false;
        recyclerView.addItemDecoration(listDecor);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Side margins become half the content padding, truncated to int, but only when the list
        // sits in a FrameLayout.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.leftMargin = params.rightMargin =
                (int) recyclerView.getContext().getResources().getDimension(R.dimen.content_padding_half);
        }
    }

    @Override
    public void onItemDelete(MountDirsTemplate template) {
        Bundle bundle = new Bundle();
        // Reason 2 is sent with the template as data, while onAddRequest sends reason 1 and no
        // data under the same keys.
        bundle.putInt("moe.shizuku.redirectstorage.extra.REASON", 2);
        bundle.putParcelable("moe.shizuku.redirectstorage.extra.DATA", template);
        MountDirsTemplateDialog dialog = new MountDirsTemplateDialog();
        dialog.setArguments(bundle);
        dialog.show(getParentFragmentManager());
    }

    @Override
    public void onAddRequest() {
        Bundle bundle = new Bundle();
        bundle.putInt("moe.shizuku.redirectstorage.extra.REASON", 1);
        MountDirsTemplateDialog dialog = new MountDirsTemplateDialog();
        dialog.setArguments(bundle);
        dialog.show(getParentFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mount_storage_fragment_mount_record, container, false);
    }
}

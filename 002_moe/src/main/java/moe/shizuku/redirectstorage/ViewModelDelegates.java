package moe.shizuku.redirectstorage;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

/**
 * The app-detail view model of a screen, made on first use. It belongs to the activity, so the
 * activity and its fragments share one, loaded from the activity's intent.
 */
public final class ViewModelDelegates {

    private ViewModelDelegates() {
    }

    public static LazyViewModel<AppDetailViewModel> viewModels(ComponentActivity activity) {
        return new LazyViewModel<>(activity::getViewModelStore, () -> new AppDetailViewModel(activity), AppDetailViewModel.class);
    }

    public static LazyViewModel<AppDetailViewModel> viewModels(Fragment fragment) {
        return new LazyViewModel<>(() -> fragment.requireActivity().getViewModelStore(),
                () -> new AppDetailViewModel(fragment.requireActivity()), AppDetailViewModel.class);
    }
}

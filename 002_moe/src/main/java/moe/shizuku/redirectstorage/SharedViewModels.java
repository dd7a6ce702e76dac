/*
 * Builds a LazyViewModel for a fragment from two deferred producers: one constructs a new
 * ViewModelOwner, the other reaches a store by casting a value from the fragment to StoreOwner.
 */
package moe.shizuku.redirectstorage;

public final class SharedViewModels {
  public static final LazyViewModel<ViewModelOwner> viewModelProvider(final androidx.fragment.app.k fragment) {
    ResultProvider<ViewModelOwner> produceViewModel = () -> {
      fragment.g0();
      ViewModelOwner viewModel = new ViewModelOwner();
      return viewModel;
    };

    ResultProvider<Object> produceStoreProvider = () -> fragment.e0();
    ResultProvider<Object> produceStore = () -> ((StoreOwner) produceStoreProvider.produce()).getStore();
    return new LazyViewModel<>(produceStore, produceViewModel, ViewModelOwner.class);
  }
}

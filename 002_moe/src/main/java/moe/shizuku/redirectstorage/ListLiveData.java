package moe.shizuku.redirectstorage;

public final class ListLiveData<T> extends BooleanLiveData<Resource3<? extends T>> {
   public static final void postError(ListLiveData liveData, Throwable error) {
      liveData.getClass();
      // Posts an error resource that carries no data. postValue allows this to be called from any
      // thread.
      liveData.postValue(new Resource3<>(2, null, error));
   }
}

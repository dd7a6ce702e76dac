/*
 * LiveData holding a Resource2; postError posts a Resource2 built from 2, no data and the given
 * throwable.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.MutableLiveData;

public final class ListLiveData<T> extends MutableLiveData<Resource2<? extends T>> {
   public static final void postError(ListLiveData liveData, Throwable error) {
      liveData.getClass();
      liveData.postValue(new Resource2<>(2, null, error));
   }
}

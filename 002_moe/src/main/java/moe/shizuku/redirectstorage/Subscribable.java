/*
 * A single type for a source that can be both observed and disposed.
 */
package moe.shizuku.redirectstorage;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public interface Subscribable<T> extends ObservableSource<T>, Disposable {

}

package moe.shizuku.redirectstorage;

/**
 * Joins ObservableSource and Disposable into one type and adds no members.
 */
public interface Subscribable<T> extends ObservableSource<T>, Disposable {

}

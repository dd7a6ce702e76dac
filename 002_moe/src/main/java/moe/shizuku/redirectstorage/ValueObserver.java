package moe.shizuku.redirectstorage;

import androidx.lifecycle.Observer;

/** A LiveData observer whose body is accept(). */
public interface ValueObserver<T> extends Observer<T> {
    void accept(T value);

    @Override
    default void onChanged(T value) {
        accept(value);
    }
}

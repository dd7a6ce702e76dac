/*
 * Forwards changes from other LiveData sources to per-source consumers while this holder is
 * active. Sources live in a map keyed by their LiveData. onActive attaches each Source wrapper as
 * a forever observer, and onInactive detaches them all.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.LiveData;

import java.util.Map;

public final class MediatorLiveData<T> extends MutableStateHolder<T> {

    public final SafeIterableMap<LiveData<?>, Source<?>> sources = new SafeIterableMap<>();

    @Override public final void onActive() {
        for (Map.Entry<LiveData<?>, Source<?>> source : sources) {
            Source value = source.getValue();
            value.liveData.observeForever(value);
        }
    }

    @Override public final void onInactive() {
        for (Map.Entry<LiveData<?>, Source<?>> source : sources) {
            Source value = source.getValue();
            value.liveData.removeObserver(value);
        }
    }

    public <S> void addSource(MutableStateHolder<S> source, Consumer<? super S> observer) {
        if (source == null) {
            throw new NullPointerException("source cannot be null");
        } else {
            Source<S> added = new Source<>(source, observer);
            Source<?> existing = sources.putIfAbsent(source, added);
            // Observers are compared by identity, so re-adding a source with the same observer is
            // a no-op, while a different instance throws.
            if (existing != null && existing.observer != observer) {
                throw new IllegalArgumentException("This source was already added with the different observer");
            } else if (existing != null) {
                return;
            }

            // With no active observers the wrapper is only stored; onActive attaches it later.
            if (mActiveCount > 0) {
                source.observeForever(added);
            }
        }
    }

    public static final class Source<V> implements Consumer<V> {

        public final LiveData<V> liveData;
        public final Consumer<? super V> observer;
        public int version = -1;

        public Source(MutableStateHolder<V> liveData, Consumer<? super V> observer) {
            this.liveData = liveData;
            this.observer = observer;
        }

        @Override
        public final void accept(V value) {
            // version starts at -1 so the first delivery passes; after re-attachment, a value with
            // an unchanged mVersion is not forwarded again.
            if (version != liveData.mVersion) {
                version = liveData.mVersion;
                observer.accept(value);
            }
        }
    }
}

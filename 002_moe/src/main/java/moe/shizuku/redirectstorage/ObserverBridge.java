/*
 * Lets one SingleArgFunction serve as both a consumer and a mapper: accept drops the result, while
 * apply casts it to RangePair and fails on any other type.
 */
package moe.shizuku.redirectstorage;

public final class ObserverBridge implements Mapper, ValueMapper {

    public final SingleArgFunction delegate;

    public ObserverBridge(SingleArgFunction function) {
        this.delegate = function;
    }

    @Override
    public final void accept(Object obj) {
        int defaultState = FileBrowserFragment.DEFAULT_STATE;
        delegate.invoke(obj);
    }

    @Override
    public final Object apply(Object obj) {
        int defaultState = FileBrowserFragment.DEFAULT_STATE;
        return (RangePair) delegate.invoke(obj);
    }
}

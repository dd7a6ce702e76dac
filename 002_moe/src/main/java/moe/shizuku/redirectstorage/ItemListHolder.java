package moe.shizuku.redirectstorage;

import java.util.Iterator;
import java.util.List;

public final class ItemListHolder {

    /**
     * Filled once at class load by draining the service iterator into a list.
     */
    public static final List items;

    static {
        Iterator iterator = ServiceIterators.createIterator();
        IteratorSequence sequence = new IteratorSequence(iterator);
        ItemSequence source = sequence;
        // The iterator can only be walked once, so the sequence is wrapped accordingly
        items = AbiUtils.toList(SequenceUtils.asSequence(!(source instanceof OnceSequence) ? new OnceSequence<>(sequence) : source));
    }
}

/*
 * A list of strings whose backing list may also hold ByteString or byte[] entries, decoded to
 * String with the default charset on read. get writes the decoded String back into the slot only
 * when the bytes are valid UTF-8, so invalid entries stay raw and are decoded again on each read.
 * Every mutator calls ensureMutable first, and most bump modCount afterwards. asRawList and getRaw
 * expose the entries undecoded, and addAll uses that raw form to copy another such list without
 * decoding it.
 */
package moe.shizuku.redirectstorage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyStringList extends AbstractLazyList implements RandomAccess, UnmodifiableLazyList {
    /**
     * Entries are String, ByteString or byte[]; any other type fails the byte[] cast when read.
     */
    public final List list;

    static {
        new LazyStringList((Object) null);
    }

    public LazyStringList(int size) {
        super(true);
        ArrayList list = new ArrayList(size);
        this.list = list;
    }

    public LazyStringList() {
        this(10);
    }

    public LazyStringList(ArrayList list) {
        super(true);
        this.list = list;
    }

    // Creates an immutable, empty list
    public LazyStringList(Object unused) {
        super(false);
        this.list = Collections.emptyList();
    }

    @Override
    public final void add(int index, Object element) {
        // The cast rejects a non-String element before the mutability check or the insert.
        String element_ = (String) element;
        ensureMutable();
        this.list.add(index, element_);
        this.modCount++;
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        ensureMutable();
        Collection collection_ = collection;
        // Copying the raw entries avoids decoding every element of another lazy list.
        if (collection instanceof UnmodifiableLazyList) {
            collection_ = ((UnmodifiableLazyList)collection).asRawList();
        }
        boolean b = this.list.addAll(index, collection_);
        this.modCount++;
        return b;
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Appends at the end by inserting at the current size.
        return addAll(size(), collection);
    }

    @Override
    public final void clear() {
        ensureMutable();
        this.list.clear();
        this.modCount++;
    }

    @Override
    public final Object remove(int index) {
        ensureMutable();
        // The removed entry is decoded for the return value but not cached, since it is no longer
        // in the list.
        Object remove = this.list.remove(index);
        this.modCount++;
        if (remove instanceof String) {
            return (String) remove;
        }
        if (remove instanceof ByteString) {
            ByteString byteString = (ByteString) remove;
            Charset charset = Utf8Helper.DEFAULT_CHARSET;
            // An empty ByteString yields "" without calling the decoder.
            return byteString.size() == 0 ? "" : byteString.toString(charset);
        } else {
            return new String((byte[]) remove, Utf8Helper.DEFAULT_CHARSET);
        }
    }

    @Override
    public final Object set(int index, Object element) {
        String element_ = (String) element;
        ensureMutable();
        // The replaced entry is decoded for the return value, in the same way as remove.
        Object obj = this.list.set(index, element_);
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteString) {
            ByteString byteString = (ByteString) obj;
            Charset charset = Utf8Helper.DEFAULT_CHARSET;
            return byteString.size() == 0 ? "" : byteString.toString(charset);
        } else {
            return new String((byte[]) obj, Utf8Helper.DEFAULT_CHARSET);
        }
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    @Override
    public final String get(int index) {
        Object obj = this.list.get(index);
        String s;
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteString) {
            ByteString byteString = (ByteString) obj;
            Charset charset = Utf8Helper.DEFAULT_CHARSET;
            String s_;
            if (byteString.size() == 0) {
                s_ = "";
            } else {
                s_ = byteString.toString(charset);
            }
            // Caching only valid UTF-8 keeps the original bytes whenever decoding could lose
            // information.
            if (byteString.isValidUtf8()) {
                this.list.set(index, s_);
            }
            s = s_;
        } else {
            byte[] bytes = (byte[]) obj;
            String s_ = new String(bytes, Utf8Helper.DEFAULT_CHARSET);
            Utf8Instance.INSTANCE.getClass();
            // For example, a byte[] holding invalid UTF-8 stays in the list and is decoded again
            // on every get.
            if (Utf8Checker.isValidUtf8(bytes, 0, bytes.length)) {
                this.list.set(index, s_);
            }
            s = s_;
        }
        return s;
    }

    @Override
    public final Object getRaw(int index) {
        // Returns the stored entry as is, without decoding or caching.
        return this.list.get(index);
    }

    @Override
    public final UnmodifiableLazyList getUnmodifiableView() {
        // When the inherited immutable flag is set, this returns a DelegatingList wrapper;
        // otherwise it returns this list.
        return this.immutable ? new DelegatingList(this) : this;
    }

    @Override
    public final List asRawList() {
        // This is a read-only view of the undecoded entries.
        return Collections.unmodifiableList(this.list);
    }

    @Override
    public final StringSubList subList(int toIndex) {
        // Copies into a new list with capacity toIndex: size 3 with toIndex 5 gives a 3-element
        // copy, while toIndex 2 throws IllegalArgumentException.
        if (toIndex < size()) {
            throw new IllegalArgumentException();
        } else {
            ArrayList list = new ArrayList(toIndex);
            list.addAll(this.list);
            return new LazyStringList(list);
        }
    }
}

package moe.shizuku.redirectstorage;

import java.util.List;
import java.util.RandomAccess;

/**
 * Random-access List that reports and drops its mutability and makes mutable copies with a chosen
 * capacity.
 */
public interface StringSubList extends List, RandomAccess {

    StringSubList mutableCopyWithCapacity(int capacity);

    boolean isMutable();

    void makeImmutable();
}

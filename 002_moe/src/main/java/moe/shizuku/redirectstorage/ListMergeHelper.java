/*
 * Merges and freezes list fields of message objects, reaching each field by its raw offset through
 * UnsafeHelper. doMerge makes sure the target's list can grow, swapping empty, unmodifiable or
 * frozen lists for mutable copies sized for the incoming elements, and then appends the source's
 * elements. makeImmutable swaps the field for a read-only view, or freezes a StringSubList in
 * place.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListMergeHelper extends MemoryAccessor {
    /**
     * Class of the wrapper returned by Collections.unmodifiableList, checked with isAssignableFrom
     * to spot lists that are already read-only.
     */
    public static final Class<?> UNMODIFIABLE_LIST_CLASS = Collections.unmodifiableList(Collections.emptyList()).getClass();

    @Override
    public final void doMerge(long offset, Object target, Object source) {
        List sourceList = (List) UnsafeHelper.getObject(offset, source);
        int sourceSize = sourceList.size();
        List targetList = (List) UnsafeHelper.getObject(offset, target);
        // An empty target is replaced by a new list of a matching kind, sized for the source.
        if (targetList.isEmpty()) {
            if (targetList instanceof UnmodifiableLazyList) {
                targetList = new LazyStringList(sourceSize);
            } else if (targetList instanceof RandomAccessList && targetList instanceof StringSubList) {
                targetList = ((StringSubList) targetList).mutableCopy(sourceSize);
            } else {
                targetList = new ArrayList(sourceSize);
            }
            UnsafeHelper.putObject(offset, target, targetList);
        } else {
            if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(targetList.getClass())) {
                // Read-only targets are copied into an ArrayList with room for both, e.g. 3
                // existing plus 2 incoming gives capacity 5.
                ArrayList newTarget = new ArrayList(targetList.size() + sourceSize);
                newTarget.addAll(targetList);
                UnsafeHelper.putObject(offset, target, newTarget);
                targetList = newTarget;
            } else if (targetList instanceof DelegatingList) {
                LazyStringList newTarget = new LazyStringList(targetList.size() + sourceSize);
                newTarget.addAll(newTarget.size(), (DelegatingList) targetList);
                UnsafeHelper.putObject(offset, target, newTarget);
                targetList = newTarget;
            } else if (targetList instanceof RandomAccessList && targetList instanceof StringSubList) {
                StringSubList mutableList = (StringSubList) targetList;
                // A mutable StringSubList is appended to in place; only a frozen one is copied.
                if (!mutableList.isMutable()) {
                    targetList = mutableList.mutableCopy(targetList.size() + sourceSize);
                    UnsafeHelper.putObject(offset, target, targetList);
                }
            }
        }
        // An empty target ends with the field pointing at the source list object itself; otherwise
        // the source elements are appended to the target.
        int size = targetList.size();
        int size2 = sourceList.size();
        if (size > 0 && size2 > 0) {
            targetList.addAll(sourceList);
        }
        UnsafeHelper.putObject(offset, target, size > 0 ? targetList : sourceList);
    }

    @Override
    public final void makeImmutable(long offset, Object message) {
        List current = (List) UnsafeHelper.getObject(offset, message);
        List immutableList;
        if (current instanceof UnmodifiableLazyList) {
            immutableList = ((UnmodifiableLazyList) current).getUnmodifiableView();
        } else if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(current.getClass())) {
            // Already wrapped read-only, so the field is left as is.
            return;
        } else {
            if (current instanceof RandomAccessList && current instanceof StringSubList) {
                StringSubList mutableList = (StringSubList) current;
                if (mutableList.isMutable()) {
                    // Frozen in place, so the field keeps the same object.
                    mutableList.makeImmutable();
                }
                return;
            }
            immutableList = Collections.unmodifiableList(current);
        }
        UnsafeHelper.putObject(offset, message, immutableList);
    }
}

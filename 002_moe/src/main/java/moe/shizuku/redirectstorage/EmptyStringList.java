/*
 * A string list that always has size zero: get, set and remove return null at any index, and
 * insertion does nothing.
 */
package moe.shizuku.redirectstorage;

import java.util.AbstractList;

public final class EmptyStringList extends AbstractList<String> {

    public static EmptyStringList EMPTY;

    @Override
    public int size() {
        return 0;
    }

    @Override
    public String get(int index) {
        return null;
    }

    @Override
    public String set(int index, String element) {
        return null;
    }

    /**
     * AbstractList.add(element) calls this method, so appending returns true yet nothing is
     * stored.
     */
    @Override
    public void add(int index, String element) {

    }

    @Override
    public String remove(int index) {
        return null;
    }
}

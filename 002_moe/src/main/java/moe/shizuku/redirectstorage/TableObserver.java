/*
 * Holds lists of table and shadow-table names, a tracker and a list of open statements; close()
 * closes each of those statements.
 */
package moe.shizuku.redirectstorage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class TableObserver extends RootShell.Observer implements Closeable {

    public List<String> tables;
    public List<String> shadowTables;
    public final ArrayList statements = new ArrayList<>();
    public Tracker tracker;

    @Override
    public final void close() {
        // statements is a raw list; any element that is not a StreamWriter makes close() fail with
        // ClassCastException.
        for (StreamWriter writer : (ArrayList<StreamWriter>) this.statements) {
            writer.close();
        }
    }
}

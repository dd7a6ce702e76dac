/*
 * A one-argument predicate for CollectionsKt.removeAll: it casts each element to ServerFile and
 * returns true when the stored file isParentOf it. When a file is unselected, setSelected uses it
 * to drop entries under that file.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import moe.shizuku.redirectstorage.model.ServerFile;

public final class ParentMatchPredicateB extends Lambda implements Function1 {

    public final ServerFile parent;

    public ParentMatchPredicateB(ServerFile file) {
        super(1);
        this.parent = file;
    }

    @Override
    public final Object invoke(Object obj) {
        ServerFile file = (ServerFile) obj;
        return parent.isParentOf(file);
    }
}

/*
 * A one-argument predicate for CollectionsKt.removeAll: it casts each element to ServerFile and
 * returns true when the stored file isParentOf it. When a file is selected, setSelected uses it to
 * drop entries the file covers.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import moe.shizuku.redirectstorage.model.ServerFile;

public final class ParentMatchPredicate extends Lambda implements Function1 {

    public final ServerFile parent;

    public ParentMatchPredicate(ServerFile file) {
        super(1);
        this.parent = file;
    }

    @Override
    public final Object invoke(Object obj) {
        ServerFile file = (ServerFile) obj;
        return parent.isParentOf(file);
    }
}

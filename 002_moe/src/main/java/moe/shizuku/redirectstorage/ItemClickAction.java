/*
 * Turns a one-argument Kotlin function call into a click on a CheckableTextAdapter row: the boxed
 * position is unboxed, the adapter handles the click first, then its clickListener receives the
 * same index.
 */
package moe.shizuku.redirectstorage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ItemClickAction extends Lambda implements Function1 {

    public final CheckableTextAdapter owner;

    public ItemClickAction(CheckableTextAdapter owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object position) {
        int index = ((Number) position).intValue();
        CheckableTextAdapter adapter = this.owner;
        CharSequence item = adapter.items.get(index);
        adapter.onItemClick(index);
        adapter.clickListener.invoke(index);
        return Unit.INSTANCE;
    }
}

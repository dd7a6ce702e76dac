/*
 * Writes a Java array of any element type, primitive arrays included, by passing each element in
 * index order to one shared element writer. A null array writes nothing.
 */
package moe.shizuku.redirectstorage;

import java.lang.reflect.Array;

import javax.annotation.Nullable;

public final class ArrayWriter extends ElementWriter<Object> {

    public final ElementWriter elementAdapter;

    public ArrayWriter(ElementWriter adapter) {
        super();
        this.elementAdapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void write(Writer writer, @Nullable Object obj) {
        if (obj == null) {
            return;
        }

        // Reflection lets primitive and object arrays share this path. A non-array argument makes
        // Array.getLength throw IllegalArgumentException.
        int size = Array.getLength(obj);
        for (int i = 0; i < size; i++) {
            elementAdapter.write(writer, Array.get(obj, i));
        }
    }
}

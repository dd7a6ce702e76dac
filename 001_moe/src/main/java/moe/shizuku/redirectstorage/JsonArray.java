/*
 * Holds an ordered list of JsonElement values. add stores null as JsonNull.INSTANCE, so the list
 * never holds null, and the scalar getters treat a one-element array as that element.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class representing an array type in json.
 */
public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
    private final List<JsonElement> elements;

    public JsonArray() {
        elements = new ArrayList<JsonElement>();
    }

    public void add(JsonElement element) {
        if (element == null) {
            element = JsonNull.INSTANCE;
        }
        elements.add(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<JsonElement> iterator() {
        // Returns the backing list's iterator, so calling remove through it changes this array.
        return elements.iterator();
    }

    @Override
    public Number getAsNumber() {
        // Scalar access works only for exactly one element. For example, [5] yields 5 from
        // getAsInt, while [] or [1, 2] throw IllegalStateException. The same rule holds for every
        // getter below, and the single element's own getter decides the conversion.
        if (elements.size() == 1) {
            return elements.get(0).getAsNumber();
        }
        throw new IllegalStateException();
    }

    @Override
    public String getAsString() {
        if (elements.size() == 1) {
            return elements.get(0).getAsString();
        }
        throw new IllegalStateException();
    }

    @Override
    public double getAsDouble() {
        if (elements.size() == 1) {
            return elements.get(0).getAsDouble();
        }
        throw new IllegalStateException();
    }

    @Override
    public long getAsLong() {
        if (elements.size() == 1) {
            return elements.get(0).getAsLong();
        }
        throw new IllegalStateException();
    }

    @Override
    public int getAsInt() {
        if (elements.size() == 1) {
            return elements.get(0).getAsInt();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean getAsBoolean() {
        if (elements.size() == 1) {
            return elements.get(0).getAsBoolean();
        }
        throw new IllegalStateException();
    }

    /**
     * 判断两个Json数组的元素是否相同
     */
    @Override
    public boolean equals(Object obj) {
        // Equality follows List.equals, so order matters: [1, 2] differs from [2, 1]. hashCode
        // uses the same list, so equal arrays hash equally.
        return obj == this
                || obj instanceof JsonArray && ((JsonArray) obj).elements.equals(elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }
}

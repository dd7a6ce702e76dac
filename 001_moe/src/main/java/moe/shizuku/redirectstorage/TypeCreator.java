/*
 * Single-method callback that produces a T for a reflective Type.
 */
package moe.shizuku.redirectstorage;

import java.lang.reflect.Type;

public interface TypeCreator<T> {
    T create(Type type);
}

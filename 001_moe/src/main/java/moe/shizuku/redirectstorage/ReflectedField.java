/*
 * Wraps a reflected Field, which is checked non-null with Gson's precondition helper before it is
 * stored.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.reflect.Field;

public final class ReflectedField  {
    private final Field field;

    public ReflectedField(Field fi) {
        $Gson$Preconditions.checkNotNull(fi);
        this.field = fi;

    }
}

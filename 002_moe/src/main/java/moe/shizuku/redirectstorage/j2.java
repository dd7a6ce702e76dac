/*
 * Abstract base whose subclasses map an input Intent to an Intent, and an Intent with a result
 * code to an object. 没收尾巴 returns null unless overridden, and a holds one final value.
 */
package moe.shizuku.redirectstorage;

import android.content.Intent;

import androidx.activity.ComponentActivity;

public abstract class j2<I, O> {

    public static final class a<T> {
        public final T 没收问号;

        public a(T value) {
            没收问号 = value;
        }
    }

    public abstract Intent 没收问号(Intent input);

    public a 没收尾巴(ComponentActivity context, Intent input) {
        return null;
    }

    public abstract Object 击落小飞机(Intent intent, int resultCode);
}

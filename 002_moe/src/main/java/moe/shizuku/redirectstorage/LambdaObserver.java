package moe.shizuku.redirectstorage;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * Hands each value of a LiveData to a function.
 */
public final class LambdaObserver implements Observer<Object> {

    public final int kind;
    public final Function1 function;

    public LambdaObserver(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public void onChanged(Object value) {
        function.invoke(value);
    }
}

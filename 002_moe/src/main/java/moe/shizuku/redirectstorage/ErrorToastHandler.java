package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import android.content.Context;
import android.widget.Toast;

/**
 * Adapts an error callback to a toast. invoke accepts only a Throwable; any other argument fails
 * the cast with ClassCastException.
 */
public class ErrorToastHandler implements Function1 {

    public final Context context;

    public ErrorToastHandler(Context context) {
        this.context = context;
    }

    @Override
    public Object invoke(Object throwable) {
        showError((Throwable) throwable);
        // Function1 must return a value, so the Unit singleton stands in for "no result".
        return Unit.INSTANCE;
    }

    /**
     * Logs the stack trace, then shows error.toString() in a short toast. Toast needs a thread
     * with a Looper, normally the main thread.
     */
    public void showError(Throwable error) {
        error.printStackTrace();
        Toast.makeText(context, context.getString(2131821564, error.toString()), Toast.LENGTH_SHORT).show();
    }
}

package moe.shizuku.redirectstorage;

import android.view.View;

import java.util.Iterator;

import kotlin.coroutines.CoroutineContext;
import kotlin.sequences.Sequence;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * A row holder whose loads run as coroutines on the main thread.
 */
public class ListItemHolder<T, L> extends BaseViewHolder4<T, L> implements CoroutineScope {
    private final Job parentTask = JobKt.Job(null);
    public ListItemHolder(View view) {
        super(view);
    }

    public final T getItem() {
        return data;
    }

    /** The row's place in its list, for an item that carries none. */
    public final int getDefaultSize() {
        return getBindingAdapterPosition();
    }

    /**
     * Each call builds a context from the holder's single parent task plus the main dispatcher.
     */
    @Override
    public final CoroutineContext getCoroutineContext() {
        // read so that the registry's class is initialized before the main dispatcher is used
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        return parentTask.plus(Dispatchers.getMain());
    }

    public void refresh() {
        // Cancels every child of the context's task. This is a no-op when there is no task or no
        // children.
        Job task = getCoroutineContext().get(Job.Key);
        if (task != null) {
            Sequence<Job> children = task.getChildren();
            if (children != null) {
                Iterator<Object> iterator = (Iterator) children.iterator();
                while (true) {
                    Iterator<Object> childIterator = iterator;
                    if (!childIterator.hasNext()) {
                        return;
                    }
                    ((Job) childIterator.next()).cancel(null);
                }
            }
        }
    }
}

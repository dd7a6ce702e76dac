package moe.shizuku.redirectstorage;

import android.view.View;

import java.util.Iterator;

public class ListItemHolder<T, L> extends BaseAdapter2<T, L> implements CoroutineHost {
    public ListItemHolder(View view) {
        super(view);
    }

    /**
     * Each call builds a new context from a fresh parent task plus the main dispatcher.
     */
    @Override
    public final TaskContext createBindings() {
        ParentTask parentTask = TaskFactory.create();
        // read so that the registry's class is initialized before the main dispatcher is used
        BaseDispatcher defaultDispatcher = DispatcherRegistry.defaultDispatcher;
        return TaskContext.Defaults.plus(parentTask, MainDispatcherHolder.dispatcher);
    }

    @Override
    public void refresh() {
        // Cancels every child of the context's task. This is a no-op when there is no task or no
        // children. The cast assumes the children iterator is a ChildIterator.
        Task task = createBindings().get(Task.Key.INSTANCE);
        if (task != null) {
            ChildSequence children = task.getChildren();
            if (children != null) {
                Iterator<Object> iterator = children.iterator();
                while (true) {
                    ChildIterator<Object> childIterator = (ChildIterator<Object>) iterator;
                    if (!childIterator.hasNext()) {
                        return;
                    }
                    ((Task) childIterator.next()).cancel(null);
                }
            }
        }
    }
}

/*
 * Keeps one kind code, a target and an argument, and runs a different task on them depending on
 * the entry point. reportInvalidPayloads reads the target as a RedirectManager and the argument as
 * a map from payload to count, and sends each entry to the manager's reporter. apply with any kind
 * other than 0 reads its value as a database and the argument as an event context, and answers
 * whether any events row belongs to that context.
 */
package moe.shizuku.redirectstorage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.Set;

public final class EventLookupTask implements Transformer2, ShellInvoker.Listener, MetricsHolder.MetricsCallback {
    public final int kind;
    public final Object target;
    public final Object argument;
    public EventLookupTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
    @Override public Object reportInvalidPayloads() {
        Object target = this.target;
        Object argument = this.argument;
        final RedirectManager manager = (RedirectManager)target;
        final Map invalid = (Map)argument;
        // Each key is the payload string and each value its count, widened to long; an empty map
        // reports nothing.
        for (Object rawEntry : ((Set) invalid.entrySet())) {
            final Map.Entry<String, Integer> item = (Map.Entry)rawEntry;
            final long count = item.getValue().longValue();
            final ErrorReporter.ErrorKind errorKind = ErrorReporter.ErrorKind.INVALID_PAYLOD;
            final String payload = (String)item.getKey();
            Reporter reporter = manager.reporter;
            reporter.report(count, errorKind, payload);
        }
        return null;
    }
    @Override public Object apply(Object value) {
        final Object argument = this.argument;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                final EmptyDatabase.Builder builder = (EmptyDatabase.Builder)target;
                final Holder holder = (Holder)value;
                builder.getClass();
                holder.setValue(null);
                builder.getClass();
                throw null;
            }
            default: {
                final MetricsHolder receiver = (MetricsHolder)target;
                final EventContext eventContext = (EventContext)argument;
                boolean out = false;
                final SQLiteDatabase database = (SQLiteDatabase)value;
                Encoding encoding = MetricsHolder.ENCODING;
                receiver.getClass();
                // A null id means the context has no stored row, so the answer is false without
                // querying the events table.
                Long contextId = MetricsHolder.queryContextId(database, eventContext);
                if (contextId == null) {
                    return Boolean.valueOf(out);
                }
                // The id lookup used the passed database, but this existence check runs on the
                // receiver's own database; LIMIT 1 stops at the first match.
                Cursor rawQuery = receiver.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
                try {
                    out = rawQuery.moveToNext();
                    return Boolean.valueOf(out);
                } finally {
                    rawQuery.close();
                }
            }
        }
    }
}

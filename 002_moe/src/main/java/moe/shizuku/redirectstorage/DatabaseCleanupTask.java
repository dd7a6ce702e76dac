package moe.shizuku.redirectstorage;

import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.util.concurrent.Executor;

/**
 * Shared callback holder: either a database clean-up step or a result forwarding step.
 */
public final class DatabaseCleanupTask implements MetricsHolder.MetricsCallback, RootShell.ResultCallback {

    public final Closeable owner;
    public final Object statement;
    public final Object query;

    public DatabaseCleanupTask(Closeable owner, Object statement, Object query) {
        this.owner = owner;
        this.statement = statement;
        this.query = query;
    }

    /**
     * Runs the statement, consumes the query results and deletes events with too many attempts.
     */
    @Override
    public final Object apply(Object value) {
        MetricsHolder metricsHolder = (MetricsHolder) this.owner;
        String statementSql = (String) this.statement;
        String querySql = (String) this.query;
        SQLiteDatabase db = (SQLiteDatabase) value;
        // Order matters: the statement runs first, then the query results are consumed, and only
        // then are events with 16 or more attempts deleted.
        db.compileStatement(statementSql).execute();
        MetricsHolder.consume(db.rawQuery(querySql, null), new CursorAction(3, metricsHolder));
        db.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
        return null;
    }

    /**
     * On a FAILED result while pending, clears the flag and schedules a dispatch task;
     * otherwise forwards the result.
     */
    @Override
    public final void onResult(RootShell.Command result) {
        Scheduler scheduler = (Scheduler) this.owner;
        Executor executor = (Executor) this.statement;
        RootShell.ResultCallback resultCallback = (RootShell.ResultCallback) this.query;
        // Only a FAILED result while pending schedules a dispatch, and that failure is not
        // forwarded. The flag is cleared first, so a later FAILED is forwarded rather than
        // dispatched again.
        if (scheduler.pending && result == ResultCode.FAILED) {
            scheduler.pending = false;
            DispatchTask task = new DispatchTask(scheduler, executor, resultCallback);
            ValuePool.dispatch(null, task);
            return;
        }
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }
}

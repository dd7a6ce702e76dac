/*
 * Runs the home data load as a coroutine body. It gets the service client, fetches the user's
 * package list, counts it, reads the server version and debug info, reports server-side
 * exceptions, and posts the outcome to the view model's loadState. Success posts status 1 with the
 * filled ListItem, any other throwable posts status 2 with that error, and cancellation ends
 * without posting.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Ref;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.os.RemoteException;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;

import moe.shizuku.redirectstorage.model.DebugInfo;

@DebugMetadata(
        c = "moe.shizuku.redirectstorage.component.home.HomeViewModel$loadData$1",
        f = "HomeViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class LoadDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final int userId;
    public final HomeViewModel viewModel;

    public LoadDataCoroutine(final int i, final HomeViewModel homeViewModel,
                             Continuation<? super LoadDataCoroutine> completion) {
        super(2, (Continuation<Object>) (Continuation) completion);
        this.userId = i;
        this.viewModel = homeViewModel;
    }

    // Each call builds a fresh instance through create and runs it at once. The captured user id
    // and view model are reused, but no other state carries over between runs.
    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadDataCoroutine) (Object) create(scope, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new LoadDataCoroutine(this.userId, this.viewModel, (Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            Ref.ObjectRef service = new Ref.ObjectRef();
            service.element = CoroutineUtils.getService();
            Ref.ObjectRef list = new Ref.ObjectRef();
            // Retries without limit: each NullPointerException from the fetch means a 5 second
            // sleep and a fresh service lookup, so the coroutine keeps waiting until a service
            // answers.
            while (true) {
                try {
                    list.element = ((ServiceClient) service.element).getPackageInfos(10, this.userId);
                    break;
                } catch (NullPointerException unused) {
                    // the service is not ready yet, wait and fetch it again
                    Thread.sleep(5000L);
                    service.element = CoroutineUtils.getService();
                }
            }
            ListItem item = new ListItem();
            Collection iterable = (List) list.element;
            item.count = iterable.size();
            item.serverVersion = ((ServiceClient) service.element).getVersion();

            ServiceClient serviceClient = (ServiceClient) service.element;
            DebugInfo debugInfo;
            try {
                debugInfo = serviceClient.service.getDebugInfo(0);
            } catch (RemoteException remoteException) {
                ServiceClient.rethrowRemote(remoteException);
                throw null;
            }
            Collection exceptions = debugInfo.exceptions;
            if (exceptions != null && !exceptions.isEmpty()) {
                // Exceptions are joined, each followed by a blank line, and the text's int hash,
                // widened to long, is compared with the one stored after the last report. For
                // example, the same two exceptions on the next load give the same hash and are not
                // queued again.
                StringBuilder sb = new StringBuilder();
                for (String exception : debugInfo.exceptions) {
                    sb.append(exception).append("\n\n");
                }
                // report each distinct set of exceptions only once
                long hash = sb.toString().hashCode();
                if (hash != AppPrefs.getPreferences().getLong("last_reported_exception_hash", 0L)) {
                    ErrorAttachments map = new ErrorAttachments();
                    List<String> reported = debugInfo.exceptions;
                    if (!ErrorReporter.disabled) {
                        Crashes.getInstance().queueException(new ExceptionReport(null, reported,
                                map, 1));
                    }
                    // The hash is stored even when reporting is disabled, so exceptions already
                    // seen are not sent if reporting is turned on later.
                    AppPrefs.getPreferences().edit().putLong("last_reported_exception_hash", hash).apply();
                }
            }
            this.viewModel.loadState.postValue(new Resource2<>(1, item, NoError.INSTANCE));
        } catch (CancellationException ignored) {
            return Unit.INSTANCE;
        } catch (Throwable th) {
            this.viewModel.loadState.postValue(new Resource2<>(2, null, th));
        }
        return Unit.INSTANCE;
    }
}

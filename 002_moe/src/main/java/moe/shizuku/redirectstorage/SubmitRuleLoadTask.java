/*
 * A coroutine body that loads the list of redirect-rule folders for one package and user and
 * publishes the result to the view model. It reads the package and user from the intent, then
 * fetches the package's existing redirect list from the service. Next it queries the file monitor
 * for paths the app created and turns those paths into candidate top-level folders through a chain
 * of filters and mappers. It merges the two lists, removes case-insensitive duplicates, and sends
 * either a success Resource or an error Resource to resultSource.
 */
package moe.shizuku.redirectstorage;

import android.content.Intent;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

import moe.shizuku.redirectstorage.model.FileMonitorRecord;

@DebugMetadata(c = "moe.shizuku.redirectstorage.component.submitrule.SubmitRuleViewModel$load$1", f = "SubmitRuleViewModel.kt", l = {}, m = "invokeSuspend")
public final class SubmitRuleLoadTask extends CoroutineBase implements Function2 {

    public final Intent $intent;
    public final RuleViewModel this$0;

    // Keeps the intent and view model so that create can build a fresh copy around another
    // completion.
    public SubmitRuleLoadTask(Intent intent, RuleViewModel viewModel, ValueSource<? super SubmitRuleLoadTask> completion) {
        super(completion);
        this.$intent = intent;
        this.this$0 = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        RuntimeChecks.throwOnFailure($result);

        Intent intent = this.$intent;
        String extra = "moe.shizuku.redirectstorage.extra.PACKAGE_NAME";
        String packageName = intent.getStringExtra(extra);

        if (packageName == null) {
            // The app's own extra takes priority, and the standard EXTRA_PACKAGE_NAME is only a
            // fallback.
            packageName = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);
        }

        // the hash code of a UserHandle is its user id
        Parcelable user = intent.getParcelableExtra(Intent.EXTRA_USER);
        // Without a user handle, the app's own user-id extra is used, and failing that the current
        // user id.
        int userId = user != null ? user.hashCode() : intent.getIntExtra("moe.shizuku.redirectstorage.extra.USER_ID", UserIds.currentUserId);

        String tag = RuleViewModel.class.getSimpleName();
        if (StringUtilsKt.isBlank(tag)) {
            throw new IllegalStateException("tag is empty");
        }
        if (tag.length() > 23) {
            tag.substring(0, 23);
        }

        final RuleViewModel viewModel = this.this$0;

        try {
            // A null or empty package name throws. The AppRuntimeException catch below turns it
            // into an error Resource.
            if (packageName == null || packageName.length() == 0) {
                throw new AppRuntimeException("Extra android.intent.extra.PACKAGE_NAME is empty.");
            }

            // The returned list is added to further down with addAll, so it must be mutable.
            List<String> list = ServiceClientProvider.getServiceClient().getRedirectList(userId, packageName);

            // Example for user 0: "/storage/emulated/0/". The records are later filtered on this
            // prefix, and it is also the length cut off to make relative paths.
            final String prefix = "/storage/emulated/" + userId + '/';

            ServiceClient serviceClient = ServiceClient.getInstance();
            List<FileMonitorRecord> records;
            try {
                try {
                    // Asks for the path column of records that match the package and user, and
                    // that either have flag bit 4 set or come from mkdir, mkdirat, creat or
                    // creat64. Records whose func begins with "media_" or "download_" are
                    // excluded.
                    records = serviceClient.service.queryFileMonitor(
                            false, new String[]{"path"},
                            "package = ? AND user = ?" +
                                    " AND ((flags & 4 = 4)" +
                                    " OR func = 'mkdir' OR func = 'mkdirat' OR func = 'creat' OR func = 'creat64'" +
                                    ')' +
                                    " AND func NOT LIKE ? AND func NOT LIKE ?",
                            new String[]{packageName, String.valueOf(userId), "media_%", "download_%"},
                            "path", null, "100").items;
                } catch (RemoteException e) {
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
            } catch (Throwable t) {
                // Any failure of the query, including a remote error rethrown by rethrowRemote, is
                // logged. Loading then continues with an empty list, so the service's redirect
                // list is still published.
                Log.w("StorageIsolationManager", "queryFileMonitor", t);
                records = new ArrayList<>();
            }

            IterableWrapper $this$map = new IterableWrapper(records);

            // Each record is stamped with this user and package first, because
            // NonAppDataPathFilter compares against those fields.
            RecordOwnerSetter recordOwnerSetter = new RecordOwnerSetter(userId, packageName);
            TransformingSequence allRecords = new TransformingSequence<>($this$map, recordOwnerSetter);
            NonAppDataPathFilter $this$filter = NonAppDataPathFilter.INSTANCE;
            // Pipeline order: drop the app's own Android/data, media and obb paths, keep only
            // primary emulated storage for this user, strip the prefix, and reduce each path to
            // its rule folder.
            FilteringSequence nonAppPaths = new FilteringSequence<>(allRecords, true, $this$filter);

            PathPrefixFilter pathPrefixFilter = new PathPrefixFilter(prefix);
            FilteringSequence internalPaths = new FilteringSequence<>(nonAppPaths, true, pathPrefixFilter);

            RelativePathMapper relativePathMapper = new RelativePathMapper(prefix);
            TransformingSequence relativePathSeq = new TransformingSequence<>(internalPaths, relativePathMapper);

            StorageRootResolver storageRootResolver = new StorageRootResolver(packageName);
            TransformingSequence storageRootSeq = new TransformingSequence<>(relativePathSeq, storageRootResolver);

            ExcludeFilter $this$filter2 = ExcludeFilter.INSTANCE;
            // The resolved folders pass through ExcludeFilter with the flag set to false before
            // they are collected.
            FilteringSequence filteredRoots = new FilteringSequence<>(storageRootSeq, false, $this$filter2);
            Iterable mappedIterable = SequenceUtils.toIterable(filteredRoots);

            // Monitor-derived folders are added after the service's entries, so the service's
            // entries come first in the merged list.
            list.addAll(AbiUtils.toList(mappedIterable));

            // keep one entry per path, ignoring case
            LowerCaseMapper lowerCaseMapper = LowerCaseMapper.INSTANCE;
            ArrayList distinctPaths = new ArrayList<>();
            Iterator iterator = new DistinctKeyIterator<>(list.iterator(), lowerCaseMapper);
            while (iterator.hasNext()) {
                distinctPaths.add(iterator.next());
            }

            List resultPaths = ListUtils.copyOf(AbiUtils.toList(distinctPaths));

            // Status 1 goes with NoError on success; every failure path below uses status 2 with
            // the exception.
            Resource newValue = new Resource<>(1, resultPaths, NoError.INSTANCE);
            viewModel.resultSource.accept(newValue);
        } catch (CancellationException e) {
            // Placed before the Throwable catch so that cancellation ends the body quietly and
            // publishes no error Resource.
            return UnitInstance.INSTANCE;
        } catch (AppRuntimeException appRuntimeException) {
            Log.e("StorageRedirect", Log.getStackTraceString(appRuntimeException));

            viewModel.resultSource.accept(new Resource(2, null, appRuntimeException));

            return UnitInstance.INSTANCE;
        } catch (Throwable throwable) {
            Log.e("StorageRedirect", Log.getStackTraceString(throwable));

            viewModel.resultSource.accept(new Resource(2, null, throwable));

            return UnitInstance.INSTANCE;
        }

        return UnitInstance.INSTANCE;
    }

    @Override
    public final ValueSource<UnitInstance> create(Object value, ValueSource<?> completion) {
        // Builds a new task with the same intent and view model but the given completion, so each
        // run has its own state.
        return (ValueSource<UnitInstance>) (ValueSource) new SubmitRuleLoadTask(this.$intent, this.this$0, (ValueSource) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body right away on a fresh copy, passing Unit as the resumed result.
        return ((SubmitRuleLoadTask) this.create(scope, (ValueSource) completion)).invokeSuspend(UnitInstance.INSTANCE);
    }
}

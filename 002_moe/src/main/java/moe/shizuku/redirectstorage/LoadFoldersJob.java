package moe.shizuku.redirectstorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Lists the images in the folders of a StorageFolderFragment, newest first under a header for
 * each day, and hands them to its adapter on the main thread.
 */
public final class LoadFoldersJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final StorageFolderFragment fragment;

    public LoadFoldersJob(StorageFolderFragment fragment, Continuation<? super LoadFoldersJob> completion) {
        super(2, (Continuation) completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadFoldersJob) (Object) create(scope, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new LoadFoldersJob(fragment, (Continuation) completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List<File> images = new ArrayList<>();
        for (Object path : fragment.collection) {
            File[] files = new File((String) path).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".gif") || name.endsWith(".webp"))) {
                    images.add(file);
                }
            }
        }
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<Object> items = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        long lastDay = -1;
        for (File image : images) {
            day.setTimeInMillis(image.lastModified());
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            if (day.getTimeInMillis() != lastDay) {
                lastDay = day.getTimeInMillis();
                items.add(new Date(lastDay));
            }
            items.add(image);
        }
        fragment.recyclerView.post(() -> {
            fragment.adapter.items.clear();
            fragment.adapter.items.addAll(items);
            fragment.adapter.notifyDataSetChanged();
            // 8 is View.GONE.
            fragment.progressView.setVisibility(8);
        });
        return Unit.INSTANCE;
    }
}

/*
 * Hosts an app detail screen whose data comes from an AppDetailViewModel created on first use. The
 * activity observes the view model's detail LiveData and closes itself on load errors it does not
 * recognize, and it shows a Session fragment in the content container. A new intent reloads the
 * view model and replaces the fragment, unless the intent is null or comes from this same package
 * without a package-name extra. The activity subscribes to EventBus in onCreate and unsubscribes
 * in onDestroy, so a package removal that matches the displayed package name and user id closes
 * the screen.
 */
package moe.shizuku.redirectstorage.component.detail;

import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import androidx.fragment.app.FragmentManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import moe.shizuku.redirectstorage.AppDetailViewModel;
import moe.shizuku.redirectstorage.AppInfo;
import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.IntEnums;
import moe.shizuku.redirectstorage.ErrorStateFragment;
import moe.shizuku.redirectstorage.EventBus;
import moe.shizuku.redirectstorage.PackageEventListener;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.Session;
import moe.shizuku.redirectstorage.RedirectPackageInfo;
import moe.shizuku.redirectstorage.Resource2;
import moe.shizuku.redirectstorage.ForwardingConsumer;
import moe.shizuku.redirectstorage.ViewModelDelegates;

public final class AppDetailActivity extends BaseLayoutItem implements PackageEventListener {
    /**
     * Lazy, so the view model is only created on the first getValue(), which onCreate calls
     * immediately.
     */
    public final Lazy viewModel = ViewModelDelegates.viewModels(this);

    public static final int INITIAL_VALUE = 0;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LiveData liveData = ((AppDetailViewModel) viewModel.getValue()).getDetail();
        // Shows unknown load errors and closes the screen.
        class ErrorHandler extends Lambda<Object> implements Function1<Object, Object> {
            /**
             * Acts only on status ordinal 1; other statuses return without effect.
             */
            @Override public final Object invoke(Object obj) {
                Resource2<?> resource3 = (Resource2<?>) obj;
                Activity activity = AppDetailActivity.this;
                switch (IntEnums.ordinal(resource3.status)) {
                    case 1:
                        Throwable error = resource3.error;
                        // Errors that ErrorStateFragment recognizes are left alone here, so this
                        // handler reacts only to the rest.
                        if (!ErrorStateFragment.KnownErrors.isKnownError(error)) {
                            Log.e("StorageRedirect", Log.getStackTraceString(error));
                            String message = error.getMessage();
                            // A null or blank message counts as no message, and the toast then
                            // shows the exception's class name; for example, an IOException with
                            // message "  " shows java.io.IOException.
                            Boolean hasMessage = Boolean.valueOf(message != null && !StringsKt.isBlank(message));
                            String text = (hasMessage.booleanValue() ? 0 : 1) != 0 ? error.getClass().getName() :
                                    error.getMessage();
                            // Duration 1 is Toast.LENGTH_LONG, and result 0 is RESULT_CANCELED, so
                            // the caller sees the detail screen close without success.
                            Toast.makeText(activity, text, 1).show();
                            activity.setResult(0);
                            activity.finish();
                            break;
                        }
                        break;
                }
                return Unit.INSTANCE;
            }

            ErrorHandler() {
                // Arity 1 for the Kotlin Lambda base, matching Function1.
                super(1);
            }
        }
        liveData.observe(this, new ForwardingConsumer(2, new ErrorHandler()));
        getSupportActionBar().setTitle(R.string.title_unviewable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the restored Session fragment is kept; onNewIntent is what replaces it
        // later.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, new Session());
            transaction.commit();
        }
        Object[] args = new Object[0];
        // Registration here and removal in onDestroy each build a fresh Subscription from this and
        // an empty argument array. The removal finds the entry only if Subscription equality
        // compares those values.
        EventBus.Subscription<PackageEventListener> subscription = new EventBus.Subscription<>(this, args);
        EventBus.subscriptions.add(subscription);
    }

    @Override public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {

            return;
        }
        // A request from this app itself is ignored unless it carries EXTRA_PACKAGE_NAME; a
        // non-null intent from any other caller always triggers a reload.
        if (Intrinsics.areEqual(getCallerPackageName(), getPackageName()) && !intent.hasExtra("android.intent.extra.PACKAGE_NAME")) {

            return;
        }
        AppDetailViewModel appDetailViewModel = (AppDetailViewModel) this.viewModel.getValue();
        // The view model reloads first, then a new Session fragment replaces the old one, so the
        // screen is rebuilt for the new intent.
        appDetailViewModel.load(this, intent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, new Session());
        transaction.commit();
    }

    @Override public final void onDestroy() {
        super.onDestroy();
        Object[] args = new Object[0];
        EventBus.Subscription subscription = new EventBus.Subscription<>(this, args);
        EventBus.subscriptions.remove(subscription);
    }

    @Override public final void onPackageRemoved(int i, String str) {
        // Reads the current detail value; if nothing has loaded yet or the resource holds no data,
        // the event is ignored.
        Resource2 resource3 = (Resource2) ((AppDetailViewModel) this.viewModel.getValue()).getDetail().getValue();
        AppInfo appInfo = resource3 != null ? (AppInfo) resource3.data : null;
        if (appInfo != null) {
            RedirectPackageInfo redirectPackageInfo = appInfo.packageInfo;
            // Both package name and user id must match, so removing the same package for another
            // user leaves the screen open.
            if (Intrinsics.areEqual(str, redirectPackageInfo.packageName) && i == redirectPackageInfo.userId) {
                finish();
            }
        }
    }

    @Override public final void onPackageAdded(RedirectPackageInfo redirectPackageInfo) {
    }
}

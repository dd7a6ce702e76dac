/*
 * List row for one AppInfo that switches storage redirection for its package on or off. A click
 * runs tryRedirect, which may stop early at a warning dialog: incompatible app, an app neither
 * hidden nor pinned, or the read-guide dialog. Otherwise it asks the service to add or remove the
 * redirect. Failures go to ErrorHandler, and success posts an onEnabledChanged event and may show
 * a first-time tip. ErrorHandler.retry and onConfirm call tryRedirect again with the second
 * argument set, so the read-guide step can be passed.
 */
package moe.shizuku.redirectstorage;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.content.DialogInterface;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import moe.shizuku.redirectstorage.utils.SizeTagHandler;

public final class RedirectViewHolder extends BaseViewHolder3<AppInfo> implements ConfirmTarget {

    public static final ViewType VIEW_TYPE = new ViewType(2);

    public final RedirectItemBinding binding;

    public final class ErrorHandler extends ErrorToastHandler {

        @Override
        public final void showError(Throwable throwable) {
            boolean z = false;

            String message = throwable.getMessage();

            // StringsKt.startsWith with ignoreCase false is a case-sensitive prefix test, and the
            // null check keeps a message-less throwable out of this branch.
            if (message != null && StringsKt.startsWith(message, "@0", false)) {
                z = true;
            }

            Context context = this.context;
            if (z) {
                // the text after the "@0" marker is the error detail
                String substring = throwable.getMessage().substring(2);
                // The detailed, non-cancelable dialog with the copy button is shown only when
                // ProLicense.getCachedFlag(false) is true; otherwise a plain retry dialog is
                // shown.
                if ((ProLicense.getCachedFlag(false))) {
                    // For a message "@0a\nb", substring is "a\nb", which this builder shows as
                    // a<br>b inside a monospace font tag.
                    StringBuilder details = new StringBuilder(context.getString(R.string.item_restart_to_use_scoped_storage))
                            .append("<p>")
                            .append(context.getString(R.string.item_error_storage_migration_pro))
                            .append("<p><font face=\"monospace\">")
                            .append(StringsKt.replace(substring, "\n", "<br>", false))
                            .append("</font>");

                    DialogBuilder builder = new DialogBuilder(context);
                    builder.setTitle(R.string.item_error_dialog_title_android_14);
                    DialogBuilder params = builder;
                    params.setMessage(AbiUtils.toSpanned(details, 512, 6));
                    builder.setPositiveButton(android.R.string.ok, null);
                    // The neutral button's listener is given the raw detail text, without the HTML
                    // line breaks.
                    builder.setNeutralButton(R.string.item_copy_stacktrace,
                            new ErrorDetailListener(this, 0, substring));
                    params.setCancelable(false);
                    Dialog dialog = builder.create();
                    dialog.setOnShowListener(new ErrorDialogShowListener());
                    dialog.show();
                } else {
                    DialogBuilder builder = new DialogBuilder(context);
                    builder.setMessage(R.string.item_error_storage_migration);
                    builder.setPositiveButton(R.string.item_retry, new ErrorRetryListener(1, this));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setCancelable(false);
                    builder.show();
                }
            }
            else if (Intrinsics.areEqual(throwable.getMessage(), "e")) {
                DialogBuilder builder = new DialogBuilder(context);
                builder.setMessage(R.string.item_error_redirect_unavailable);
                builder.setPositiveButton(R.string.item_retry, new ErrorRetryListener(1, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setCancelable(false);
                builder.show();
            } else {
                // Every other failure, including one with a null message, falls through to the
                // base handler.
                super.showError(throwable);
            }
        }

        public ErrorHandler(Context context) {
            super(context);
        }

        /** The error dialogs' retry button: switches again, the guide already read. */
        public final void retry() {
            // Only the read-guide dialog depends on the flag, so the incompatible-app and
            // hidden/pinned checks still run on a retry.
            tryRedirect(context, true);
        }

        /**
         * Lets the handler act as a function object. It always returns Unit.INSTANCE.
         */
        @Override
        public final Object invoke(Object o) {
            showError((Throwable) o);
            return Unit.INSTANCE;
        }
    }

    public RedirectViewHolder(RedirectItemBinding binding) {
        super(binding.root);
        this.binding = binding;
        // Sets 4 × density as the top and bottom margin of the toggle's button group. At a density
        // of 2.0, AbiUtils.dpToPx receives 8.0.
        LinearLayout findViewById = binding.toggle.findViewById(R.id.compact_button_group);
        Context context = findViewById.getContext();
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        int dpToPx = AbiUtils.dpToPx(4 * density);

        // The group's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) findViewById.getLayoutParams();
        marginLayoutParams.topMargin = dpToPx;
        marginLayoutParams.bottomMargin = dpToPx;
    }

    @Override
    public final BaseList getAdapter() {
        return (ActionHelper) adapter;
    }

    @Override
    public final void updateState() {
        // The toggle mirrors the stored enabled flag; a click does not flip it here, so it changes
        // only when data is updated and rebound.
        binding.toggle.setChecked(((AppInfo) data).packageInfo.enabled);
    }

    @Override
    public final void onClick(View v) {
        // A plain click has not yet passed the read-guide dialog, so z starts as false.
        tryRedirect(v.getContext(), false);
    }

    /**
     * Reads the current state from data; z true means the read-guide dialog is skipped.
     */
    public final void tryRedirect(Context context, boolean z) {
        AppInfo appInfo = (AppInfo) data;
        boolean enabled = appInfo.packageInfo.enabled;

        // 分区存储不兼容时启用如此提示
        if (!enabled) {
            ModuleStatus value = ServiceClient.configList.getValue();
            // A null ModuleStatus counts as version code 0. With a null status or a code of 0 or
            // below, both warnings below can stop the switch; with a code such as 5 they are
            // skipped.
            if ((value != null ? value.getVersionCode() : 0) <= 0) {
                // An ineligible app stops at a dialog offering more information, and nothing is
                // switched.
                if (!appInfo.isEligibleForRedirect()) {
                    DialogBuilder builder = new DialogBuilder(context);
                    builder.setTitle(R.string.item_error_dialog_title);
                    builder.setMessage(AbiUtils.toSpanned(context.getString(R.string.item_error_incompatible), 512, 6));
                    builder.setPositiveButton(R.string.enhance_info_dialog_tell_me_more,
                            new DialogClickHandler2(context, 1));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                    return;
                }

                // Here an eligible app that is neither hidden nor pinned gets the isolated-storage
                // warning and stops.
                if (!appInfo.isHidden() && !appInfo.isPinned()) {
                    DialogBuilder builder = new DialogBuilder(context);
                    builder.setTitle(R.string.item_hide);
                    builder.setMessage(AbiUtils.toSpanned(context.getString(R.string.item_warn_isolated_storage), 512, 6));
                    builder.setPositiveButton(R.string.enhance_info_dialog_tell_me_more, new ActionClickListener(0, context));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                    return;
                }
            }
        }

        // Because of the returns above, an app that is neither hidden nor pinned reaches this
        // point only when the version code is above 0. So the read-guide dialog shows only then,
        // on API 29 or higher, while enabling and with z false.
        if (!enabled && !z && !appInfo.isHidden() && !appInfo.isPinned() && Build.VERSION.SDK_INT >= 29) {
            DialogBuilder builder = new DialogBuilder(context);
            builder.setTitle(R.string.item_read_guide_title);
            builder.setMessage(AbiUtils.toSpanned(context.getString(R.string.item_read_guide_tips,
                    context.getString(R.string.menu_report_page),
                    context.getString(R.string.item_disable_scoped_storage)), 512, 6));
            builder.setPositiveButton(AbiUtils.toSpanned(
                            context.getString(R.string.toast_more_short_seconds,
                                    context.getString(R.string.enhance_compat_dialog_disable_toast),
                                    String.valueOf(5)),
                            0, 7),
                    new ConfirmClickListener(this, 0, context));
            builder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogShowListener2(dialog, context, 0));
            dialog.show();
            return;
        }

        // 启动/关闭分区存储钩子
        boolean isChecked = !enabled;

        RedirectPackageInfo packageInfo = appInfo.packageInfo;
        String packageName = packageInfo.packageName;
        String packageLabel = appInfo.title.toString();
        int userId = packageInfo.userId;

        // Anything thrown in the try block, including the deliberate "e" exception and rethrown
        // remote errors, goes to errorHandler and leaves success false, so no event or tip
        // follows.
        ErrorHandler errorHandler = new ErrorHandler(context);
        boolean success = false;

        try {
            if (isChecked) {
                boolean cachedFlag = ProLicense.getCachedFlag(false);
                boolean fallbackFlag = ProLicense.getCachedFlag(true);
                // Example: cachedFlag false and fallbackFlag true throws RuntimeException("e"),
                // which leads to the redirect-unavailable dialog with a retry button.
                if (!cachedFlag && fallbackFlag) {
                    throw new RuntimeException("e");
                }
                // A new object carrying only the user id, package name and enabled true is sent,
                // not the app's own packageInfo.
                RedirectPackageInfo redirectPackageInfo = new RedirectPackageInfo(userId, packageName);
                redirectPackageInfo.enabled = true;
                ServiceClient serviceClient = ServiceClient.requireInstance();
                try {
                    serviceClient.service.addRedirect(redirectPackageInfo, 200);
                } catch (RemoteException e) {
                    // If rethrowRemote returns instead of throwing, throw null raises a
                    // NullPointerException, which the outer catch also handles.
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
            } else {
                ServiceClient serviceClient = ServiceClient.requireInstance();
                try {
                    // Removal is keyed only by package name and user id.
                    serviceClient.service.removeRedirect(packageName, userId);
                } catch (RemoteException e) {
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
            }
            success = true;
        } catch (Throwable t) {
            errorHandler.invoke(t);
        }

        if (!success) {
            return;
        }

        // 成功后处理
        EventBus.post(SessionListener.class, new Object[]{packageName, userId}, listener -> listener.onEnabledChanged(packageName, packageLabel, userId, isChecked));

        // Only turning redirection on can show the first-redirect tip; turning it off ends after
        // the event.
        if (isChecked) {
            SharedPreferences firstRedirectPref = AppPrefs.getPreferences();

            // 获取第一次点击此功能. 首次点击时启用后面弹窗提示
            if (firstRedirectPref.getBoolean("first_redirect_tip", true)) {
                DialogBuilder builder = new DialogBuilder(context);
                builder.setTitle(R.string.item_first_redirect_title);
                DialogBuilder params = builder;
                params.setMessage(HtmlUtils.fromHtml(context.getString(R.string.item_first_redirect), 516, null, SizeTagHandler.getInstance()));
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setNeutralButton(
                        AbiUtils.toSpanned(context.getString(R.string.toast_more_short_seconds,
                                        context.getString(R.string.item_dont_show_again),
                                        String.valueOf(5)),
                                0, 7),
                        new RedirectNoticeListener(0));
                // Together with setCanceledOnTouchOutside(false) below, the tip can be closed only
                // through its buttons.
                params.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(d -> DialogUtils.setButton(dialog, DialogInterface.BUTTON_NEUTRAL, 5, context.getString(R.string.item_dont_show_again)));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /** The read-guide dialog's confirm button goes on with the switch. */
    @Override
    public final void onConfirm(Context context, boolean confirmed) {
        tryRedirect(context, confirmed);
    }
}

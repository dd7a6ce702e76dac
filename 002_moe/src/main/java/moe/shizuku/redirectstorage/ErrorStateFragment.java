/*
 * Shows a full-page error screen for the Throwable held in an activity-scoped ErrorViewModel.
 * onViewCreated reads that error, checks it with KnownErrors, and picks one ViewHolder subclass
 * per error type. It copies the error's data into the holder's mPayload before calling bind, which
 * reads that payload. Every holder wraps the same inflated layout and finds the same title,
 * summary, content and four button views. Click listeners are attached once in each holder's
 * constructor, while bind sets text, icons and visibility.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import kotlin.text.StringsKt;

import moe.shizuku.redirectstorage.utils.SizeTagHandler;

import rikka.internal.billingclient.app.GoogleBillingHelperImpl;

public final class ErrorStateFragment extends BaseFragment {
    /**
     * Assigned in the static block rather than inline, so it is not a compile-time constant and
     * each read goes through this field.
     */
    public static final int DEFAULT_KIND;

    static {
        DEFAULT_KIND = 0;
    }

    /**
     * Lists the error types this fragment can render. onViewCreated tests the same types in the
     * same order, so a type added here also needs a branch there or it reaches the
     * IllegalArgumentException.
     */
    public static final class KnownErrors {

        public static boolean isKnownError(Throwable th) {
            if (th instanceof VersionException) {
                return true;
            }
            if (th instanceof LicenseException) {
                return true;
            }
            if (th instanceof DualValueHandler) {
                return true;
            }
            if (th instanceof LayoutViews) {
                return true;
            }
            if (th instanceof SaveLocationHelper) {
                return true;
            }
            if (th instanceof IntentStringExtractor) {
                return true;
            }
            // A DeadObjectException counts only when its message matches exactly; areEqual is
            // null-safe, so a null message returns false instead of throwing.
            return th instanceof DeadObjectException && Intrinsics.areEqual("service not running", ((DeadObjectException) th).getMessage());
        }
    }

    /**
     * Base for each error page; T is the payload type that a subclass's bind reads, so mPayload
     * must be set before bind runs.
     */
    public abstract static class ViewHolder<T> {

        /**
         * Left null by the constructor; onViewCreated fills it, except for ChangelogHolder, whose
         * bind does not read it.
         */
        public T mPayload;
        public final View mRootView;
        public final TextView mTitleView;
        public final TextView mSummaryView;
        public final View mContentView;
        public final TextView mPrimaryButton;
        public final TextView mSecondaryButton;
        public final TextView mTertiaryButton;
        public final TextView mExtraButton;

        /**
         * Looks up all seven views once. The layout must contain every id, because later code
         * calls methods on each view without null checks.
         */
        public ViewHolder(View rootView) {
            this.mRootView = rootView;
            this.mTitleView = (TextView) rootView.findViewById(android.R.id.title);
            this.mSummaryView = (TextView) rootView.findViewById(android.R.id.text1);
            this.mContentView = rootView.findViewById(2131296432);
            this.mPrimaryButton = (TextView) rootView.findViewById(android.R.id.button1);
            this.mSecondaryButton = (TextView) rootView.findViewById(android.R.id.button2);
            this.mTertiaryButton = (TextView) rootView.findViewById(android.R.id.button3);
            this.mExtraButton = (TextView) rootView.findViewById(2131296430);
            // Makes links inside the HTML summary text respond to taps.
            this.mSummaryView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public abstract void bind();

        /**
         * Above API 23 the icon is loaded from Resources with the view's theme. On API 23 and
         * below it is loaded through the Context and tinted with the theme's colorAccent, so the
         * icon matches the accent colour.
         */
        public final void bindButton(TextView textView, int textRes, int iconRes) {
            if (Build.VERSION.SDK_INT > 23) {
                ViewUtils2.setStartDrawable(textView, textView.getResources().getDrawable(iconRes, textView.getContext().getTheme()));
            } else {
                Drawable icon = this.mRootView.getContext().getDrawable(iconRes);
                // A null drawable skips tinting and is passed on unchanged.
                if (icon != null) {
                    icon.setTint(ThemeUtils.resolveColor(android.R.attr.colorAccent, this.mRootView.getContext().getTheme()));
                }
                ViewUtils2.setStartDrawable(textView, icon);
            }
            textView.setText(textRes);
        }
    }

    public static final class VersionHolder extends ViewHolder<Integer> {

        public VersionHolder(View rootView) {
            super(rootView);
            mPrimaryButton.setOnClickListener(new NavigationClickListener(1));
            mSecondaryButton.setOnClickListener(new OptionClickListener(2));
        }

        @Override
        public final void bind() {
            Context context = this.mRootView.getContext();
            this.mTitleView.setText(2131820906);
            // Both versions are formatted as "v" plus a number with Locale.ENGLISH, so the digits
            // stay ASCII under any device locale. For example, a payload of 340 gives "v340",
            // shown beside the fixed "v355".
            this.mSummaryView.setText(HtmlUtils.fromHtml(context.getString(2131820905, String.format(Locale.ENGLISH, "v%d", new Object[]{Integer.valueOf(355)}), String.format(Locale.ENGLISH, "v%d", new Object[]{this.mPayload})), 0, null, SizeTagHandler.getInstance()));
            bindButton(this.mPrimaryButton, 2131820617, 2131231073);
            bindButton(this.mSecondaryButton, 2131820575, 2131230950);
            // 0 is View.VISIBLE and 8 is View.GONE; GONE also removes the hidden buttons' layout
            // space.
            this.mContentView.setVisibility(0);
            this.mPrimaryButton.setVisibility(0);
            this.mSecondaryButton.setVisibility(0);
            this.mTertiaryButton.setVisibility(8);
            this.mExtraButton.setVisibility(8);
        }
    }

    public static final class LicenseHolder extends ViewHolder<Integer> {

        public LicenseHolder(View rootView) {
            super(rootView);
            mPrimaryButton.setOnClickListener(new PrimaryClickListener(0));
            mSecondaryButton.setOnClickListener(new SecondaryClickListener(0));
            mTertiaryButton.setOnClickListener(new NavigationClickListener(0));
            mExtraButton.setOnClickListener(new OptionClickListener(1));
        }

        @Override
        public final void bind() {
            Context context = this.mRootView.getContext();
            Lazy delegate = ServiceLocator.billing;
            String googleInfo;
            // Picks the account line by precedence: a non-empty billing token first, then a redeem
            // id, then the id from the third ServiceLocator provider. The fixed trial text is used
            // only when all three are empty. TextUtils.isEmpty treats null like "", so an unset
            // token also falls through.
            if (!TextUtils.isEmpty(((GoogleBillingHelperImpl) delegate.getValue()).getToken())) {
                googleInfo = String.format("Google: %s<br>Token: %s", ((GoogleBillingHelperImpl) delegate.getValue()).getId(), ((GoogleBillingHelperImpl) delegate.getValue()).getToken());
            } else {
                Lazy redeem = ServiceLocator.redeem;
                googleInfo = !TextUtils.isEmpty(((Tracker) redeem.getValue()).getId())
                        ? String.format("Redeem: %s", ((Tracker) redeem.getValue()).getId())
                        : !TextUtils.isEmpty(ServiceLocator.getAlipay().getId())
                                ? String.format("Alipay: %s", ServiceLocator.getAlipay().getId()) : "Trail license<br>Have you enabled more than 3 apps?";
            }
            this.mTitleView.setText(context.getString(2131820844, this.mPayload));
            // The string used as the extra button's label is also passed into the summary
            // template, after the account line.
            this.mSummaryView.setText(HtmlUtils.fromHtml(context.getString(2131820840, googleInfo, context.getString(2131821012), "https://play.google.com/store/apps/details?id=moe.shizuku.redirectstorage", "https://homepage.example/"), 512, null, SizeTagHandler.getInstance()));
            this.mSummaryView.setMovementMethod(LinkMovementMethod.getInstance());
            bindButton(this.mPrimaryButton, 2131820841, 2131231038);
            bindButton(this.mSecondaryButton, 2131820843, 2131231073);
            bindButton(this.mTertiaryButton, 2131820842, 2131231063);
            bindButton(this.mExtraButton, 2131821012, 2131230983);
            this.mContentView.setVisibility(0);
            this.mPrimaryButton.setVisibility(0);
            this.mSecondaryButton.setVisibility(0);
            // Only this holder shows all four buttons.
            this.mTertiaryButton.setVisibility(0);
            this.mExtraButton.setVisibility(0);
        }
    }

    public static final class RootStatusHolder extends ViewHolder<Object> {
        @Override
        public final void bind() {
            Context context = mRootView.getContext();
            // Root counts as available if RootShell reports it, or failing that, if any PATH
            // directory holds a file named su.
            boolean rootAvailable = RootShell.isRooted();
            if (!rootAvailable) {
                // getenv returns null when PATH is unset; the scan is then skipped and root stays
                // unavailable.
                String envPath = System.getenv("PATH");
                String suPath = null;
                if (envPath != null) {
                    // Splits on the platform path separator and stops at the first match. For PATH
                    // "/sbin:/system/bin" it checks /sbin/su, then /system/bin/su. An empty PATH
                    // yields one empty entry, so only "/su" is checked.
                    for (Object item : StringsKt.split(envPath, new char[]{File.pathSeparatorChar}, false, 0)) {
                        String path = (String) item;
                        if (new File(path + "/su").exists()) {
                            suPath = path;
                            break;
                        }
                    }
                }

                if (suPath != null) { // su found
                    rootAvailable = true;
                }
            }

            if (rootAvailable) {
                mTitleView.setText(2131820839);
                mSummaryView.setText(HtmlUtils.fromHtml(new StringBuilder().append(context.getString(2131820836, context.getString(2131820638))).toString(), 512, null, null));
                bindButton(mPrimaryButton, 2131820614, 2131231064);
                mContentView.setVisibility(0);
                mPrimaryButton.setVisibility(0);
                mSecondaryButton.setVisibility(8);
                mTertiaryButton.setVisibility(8);
                mExtraButton.setVisibility(8);
            } else {
                mTitleView.setText(2131820839);
                mSummaryView.setText(2131820837);
                bindButton(mPrimaryButton, 2131820692, 2131231064);
                bindButton(mSecondaryButton, 2131820931, 2131230943);
                mContentView.setVisibility(0);
                mTertiaryButton.setVisibility(8);
                mExtraButton.setVisibility(8);
            }
        }

        public RootStatusHolder(View rootView) {
            super(rootView);
            mPrimaryButton.setOnClickListener(new PrimaryClickListener(2));
            mSecondaryButton.setOnClickListener(new SecondaryClickListener(2));
        }
    }

    public static final class DualValueHolder extends ViewHolder<String[]> {

        public DualValueHolder(View rootView) {
            super(rootView);
            mPrimaryButton.setOnClickListener(new PrimaryActionListener(0));
            mSecondaryButton.setOnClickListener(new SecondaryActionListener(0));
        }

        @Override
        public final void bind() {
            Context context = this.mRootView.getContext();
            this.mTitleView.setText(2131820797);
            // Reads indexes 0 and 1, so the payload needs at least two elements; onViewCreated
            // builds it from the error's suffix and then its extension.
            this.mSummaryView.setText(HtmlUtils.fromHtml(context.getString(2131820796, this.mPayload[0], this.mPayload[1])));
            bindButton(this.mPrimaryButton, 2131820904, 2131231049);
            bindButton(this.mSecondaryButton, 2131820903, 2131231050);
            this.mContentView.setVisibility(0);
            this.mPrimaryButton.setVisibility(0);
            this.mSecondaryButton.setVisibility(0);
            this.mTertiaryButton.setVisibility(8);
            this.mExtraButton.setVisibility(8);
        }
    }

    public static final class StaticInfoHolder extends ViewHolder<Integer> {

        public StaticInfoHolder(View rootView) {
            super(rootView);
            this.mPrimaryButton.setOnClickListener(new PrimaryActionListener(2));
            this.mSecondaryButton.setOnClickListener(new SecondaryActionListener(2));
        }

        @Override
        public final void bind() {
            Context context = this.mRootView.getContext();
            // Title and summary come only from string resources, with two of them substituted into
            // the template.
            this.mTitleView.setText(context.getString(2131820867));
            this.mSummaryView.setText(HtmlUtils.fromHtml(context.getString(2131820866, context.getString(2131821611), context.getString(2131821613))));
            // Reuses DualValueHolder's labels and icons, but the listeners set in the constructor
            // carry a different code.
            bindButton(this.mPrimaryButton, 2131820904, 2131231049);
            bindButton(this.mSecondaryButton, 2131820903, 2131231050);
            this.mContentView.setVisibility(0);
            this.mPrimaryButton.setVisibility(0);
            this.mSecondaryButton.setVisibility(0);
            this.mTertiaryButton.setVisibility(8);
            this.mExtraButton.setVisibility(8);
        }
    }

    public static final class NegativeValueHolder extends ViewHolder<Integer> {

        public NegativeValueHolder(View rootView) {
            super(rootView);
            mPrimaryButton.setOnClickListener(new PrimaryClickListener(1));
            mSecondaryButton.setOnClickListener(new SecondaryClickListener(1));
        }

        @Override
        public final void bind() {
            // Negates the payload before formatting, so a stored -3 shows as 3. Integer.MIN_VALUE
            // would stay negative, because its negation overflows.
            this.mTitleView.setText(this.mRootView.getContext().getString(2131820856, Integer.valueOf(-this.mPayload)));
            // Clears any summary so that the title stands alone.
            this.mSummaryView.setText(null);
            bindButton(this.mPrimaryButton, 2131820904, 2131231049);
            bindButton(this.mSecondaryButton, 2131820599, 2131231047);
            this.mContentView.setVisibility(0);
            this.mPrimaryButton.setVisibility(0);
            this.mSecondaryButton.setVisibility(0);
            this.mTertiaryButton.setVisibility(8);
            this.mExtraButton.setVisibility(8);
        }
    }

    public static final class ChangelogHolder extends ViewHolder<Integer> {

        public ChangelogHolder(View rootView) {
            super(rootView);
            this.mPrimaryButton.setOnClickListener(new PrimaryActionListener(1));
            this.mSecondaryButton.setOnClickListener(new SecondaryActionListener(1));
        }

        @Override
        public final void bind() {
            Context context = this.mRootView.getContext();
            this.mTitleView.setText(context.getString(2131820851));
            this.mSummaryView.setText(HtmlUtils.fromHtml(context.getString(2131820850, "28.2.0"), 512, null, null));
            bindButton(this.mPrimaryButton, 2131820904, 2131231049);
            bindButton(this.mSecondaryButton, 2131820903, 2131231050);
            this.mContentView.setVisibility(0);
            this.mPrimaryButton.setVisibility(0);
            this.mSecondaryButton.setVisibility(0);
            this.mTertiaryButton.setVisibility(8);
            this.mExtraButton.setVisibility(8);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(2131493006, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The provider is scoped to requireActivity, so it returns the activity's ErrorViewModel
        // and the error stored there. requireActivity throws if the fragment is not attached.
        Throwable error = ((ErrorViewModel) new ViewModelProvider(requireActivity()).get(ErrorViewModel.class)).error;

        ViewHolder holder;
        // For an unknown error, no holder is created and the layout stays as inflated.
        if (KnownErrors.isKnownError(error)) {
            if (error instanceof VersionException) {
                holder = new VersionHolder(view);
                // Each branch fills the payload here, before the single bind call at the end of
                // the block.
                holder.mPayload = ((VersionException) error).mValue;
            } else if (error instanceof LicenseException) {
                holder = new LicenseHolder(view);
                holder.mPayload = ((LicenseException) error).error;
            } else if (error instanceof DualValueHandler) {
                holder = new DualValueHolder(view);
                holder.mPayload = new String[]{((DualValueHandler) error).suffix, ((DualValueHandler) error).extension};
            } else if (error instanceof LayoutViews) {
                holder = new StaticInfoHolder(view);
                holder.mPayload = ((LayoutViews) error).mActivityIcon;
            } else if (error instanceof SaveLocationHelper) {
                holder = new NegativeValueHolder(view);
                holder.mPayload = ((SaveLocationHelper) error).mValue;
            } else if (error instanceof IntentStringExtractor) {
                // No payload is set, because this holder's bind reads none.
                holder = new ChangelogHolder(view);
            } else {
                // Only the DeadObjectException with the exact message gets RootStatusHolder. Any
                // other type raises IllegalArgumentException naming its class and message.
                if (!(error instanceof DeadObjectException)
                        || !Intrinsics.areEqual("service not running", ((DeadObjectException) error).getMessage())) {
                    if (error != null) {
                        throw new IllegalArgumentException("unsupported exception " +
                                (error != null ? error.getClass().getName() : null) + ": " +
                                (error != null ? error.getMessage() : null));
                    }
                    throw null;
                }
                holder = new RootStatusHolder(view);
            }
            holder.bind();
        }

        // Attached whether or not an error was bound, as long as the root view is a ScrollView.
        if (view instanceof ScrollView) {
            ((ScrollView) view).setOnScrollChangeListener(new ScrollChangeListener(this));
        }
    }
}

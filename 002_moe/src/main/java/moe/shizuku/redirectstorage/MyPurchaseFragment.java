/*
 * Shows purchase details in a fragment. The constructor sets up a lazily created model, a
 * ContextWrapper built from the fragment and the billing app title, which onCreateView,
 * setupToolbar and onViewCreated all share. onCreateView must run first: it inflates the layouts,
 * looks up every required child view and stores them as a MyPurchaseBinding on the model.
 * onViewCreated then sets up the action bar and fills that binding from each task that passes
 * canCheck. The plan text, dates and payment buttons are chosen from the task's billing method,
 * period and times.
 */
package moe.shizuku.redirectstorage;

import androidx.viewbinding.ViewBindings;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class MyPurchaseFragment extends BaseFragment {

    /**
     * Created on the first getValue call through ModelProvider, so every method here works on the
     * same ContextWrapper and, after onCreateView, the same binding.
     */
    public final Lazy model;

    public MyPurchaseFragment() {
        model = LazyKt.lazy(new ModelProvider());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The outer container is inflated without attaching it to container; the purchase layout
        // is added to it as a child, and the container is what the fragment returns.
        ViewGroup root = (ViewGroup) inflater.inflate(2131492921, container, false);
        ContextWrapper model = (ContextWrapper) this.model.getValue();
        model.getClass();
        View view = inflater.inflate(R.layout.billing_client_my_purchase_fragment, root, false);
        root.addView(view);
        // id always holds the ID being looked up. When any lookup returns null the nesting falls
        // through with that id still set, so the exception names the first missing view; if
        // channel is absent, the message uses R.id.channel.
        int id = R.id.appName;
        TextView appName = (TextView) ViewBindings.findChildViewById(view, id);
        if (appName != null) {
            id = android.R.id.button1;
            MaterialButton button1 = (MaterialButton) ViewBindings.findChildViewById(view, android.R.id.button1);
            if (button1 != null) {
                id = android.R.id.button2;
                MaterialButton button2 = (MaterialButton) ViewBindings.findChildViewById(view, android.R.id.button2);
                if (button2 != null) {
                    id = android.R.id.button3;
                    MaterialButton button3 = (MaterialButton) ViewBindings.findChildViewById(view, android.R.id.button3);
                    if (button3 != null) {
                        id = R.id.button4;
                        MaterialButton button4 = (MaterialButton) ViewBindings.findChildViewById(view, id);
                        if (button4 != null) {
                            id = R.id.channel;
                            TextView channel = (TextView) ViewBindings.findChildViewById(view, id);
                            if (channel != null) {
                                id = R.id.expireTime;
                                TextView expireTime = (TextView) ViewBindings.findChildViewById(view, id);
                                if (expireTime != null) {
                                    id = R.id.orderId;
                                    TextView orderId = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (orderId != null) {
                                        id = R.id.plan;
                                        TextView plan = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (plan != null) {
                                            id = R.id.purchaseTime;
                                            TextView purchaseTime = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (purchaseTime != null) {
                                                id = R.id.userText;
                                                TextView userText = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (userText != null) {
                                                    // The binding is stored only once every required
                                                    // view was found, and onViewCreated reads its views
                                                    // from here.
                                                    model.binding = new MyPurchaseBinding((LinearLayout) view, appName,
                                                            button1, button2, button3, button4, channel, expireTime,
                                                            orderId, plan, purchaseTime, userText);
                                                    return root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; the resource name of that view's ID goes into the
        // message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Enables the up arrow and sets the my_purchase title on the given action bar.
     */
    public final void setupToolbar(ActionBar toolbar) {
        ((ContextWrapper) model.getValue()).getClass();
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(StringResourceIds.my_purchase);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The activity may have no support action bar, and then the toolbar setup is skipped.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            setupToolbar(actionBar);
        }
        final ContextWrapper model = (ContextWrapper) this.model.getValue();
        model.getClass();
        Context context = view.getContext();

        // Every task passing canCheck writes into the same single binding, so with several such
        // tasks the last one's texts and listeners are what remain.
        for (BaseTask item$iv : Prefs2.getTasks()) {
            boolean result = item$iv.canCheck();

            if (result) {
                String orderId = item$iv.getId();
                int methodNameRes = item$iv.getBillingMethod();
                long purchasedTime = item$iv.getPurchaseTime();
                final long expireTime = item$iv.getExpiryTime();
                final String period = item$iv.getDuration();

                // Bound to this task's order id and set on the order button further down.
                ContextWrapper.PurchaseClick clickListener = new ContextWrapper.PurchaseClick(orderId);

                model.binding.appName.setText(model.title);
                model.binding.channel.setText(context.getString(methodNameRes));
                // A blank order id hides the order id row instead of showing empty text.
                if (!StringsKt.isBlank(orderId)) {
                    model.binding.orderId.setText(orderId);
                } else {
                    model.binding.orderId.setVisibility(View.GONE);
                }

                String plan;
                // An expire time of 0 means a lifetime plan whatever the period. Otherwise the ISO
                // 8601 period picks the label: P1Y is annual, P3M seasonal and P1M monthly, and
                // any other value shows "(unknown)".
                if (expireTime == 0L) {
                    plan = context.getString(StringResourceIds.purchase_lifetime_plan);
                } else if (Intrinsics.areEqual(period, "P1Y")) {
                    plan = context.getString(StringResourceIds.purchase_annual_plan);
                } else if (Intrinsics.areEqual(period, "P3M")) {
                    plan = context.getString(StringResourceIds.purchase_seasonal_plan);
                } else if (Intrinsics.areEqual(period, "P1M")) {
                    plan = context.getString(StringResourceIds.purchase_monthly_plan);
                } else {
                    plan = "(unknown)";
                }
                long currentTimeMillis = System.currentTimeMillis();
                TextView planView = model.binding.plan;
                // A subscription with a past expire time is shown as expired
                if (1L <= expireTime && expireTime < currentTimeMillis) {
                    plan = context.getString(StringResourceIds.my_purchase_expired, plan);
                }
                planView.setText(plan);

                // A purchase time of zero or less hides the start date row.
                if (purchasedTime > 0L) {
                    model.binding.purchaseTime.setText(context.getString(StringResourceIds.my_purchase_start_date,
                            DateUtils.formatDateTime(context, purchasedTime, 131089)));
                } else {
                    model.binding.purchaseTime.setVisibility(View.GONE);
                }
                // Lifetime plans (0) and negative values hide the expire date row.
                if (expireTime > 0L) {
                    model.binding.expireTime.setText(context.getString(StringResourceIds.my_purchase_expire_date,
                            DateUtils.formatDateTime(context, expireTime, 131089)));
                } else {
                    model.binding.expireTime.setVisibility(View.GONE);
                }

                model.binding.orderButton.setOnClickListener(clickListener);
                // Both Google Play buttons get listeners only for Google Play purchases with an
                // expire time; in every other case both buttons are hidden.
                if (methodNameRes == StringResourceIds.billing_method_google_play && expireTime > 0L) {
                    model.binding.googlePlayPrimaryButton.setOnClickListener(new DispatchingClickListener(10, model));
                    // Cancelling is done on the same Google Play subscriptions page.
                    model.binding.googlePlaySecondaryButton.setOnClickListener(new DispatchingClickListener(10, model));
                } else {
                    model.binding.googlePlayPrimaryButton.setVisibility(View.GONE);
                    model.binding.googlePlaySecondaryButton.setVisibility(View.GONE);
                }
                // The Alipay button is set visible explicitly and gets its listener only for
                // Alipay purchases with an expire time; otherwise it is hidden.
                if (methodNameRes == StringResourceIds.billing_method_alipay && expireTime > 0L) {
                    model.binding.alipayButton.setOnClickListener(new SwitchClickListener(13, model));
                    model.binding.alipayButton.setVisibility(View.VISIBLE);
                } else {
                    model.binding.alipayButton.setVisibility(View.GONE);
                }
                TextView userText = model.binding.userText;
            }
        }
    }

    /**
     * Runs on the first model access. It builds the ContextWrapper from this fragment and the
     * billing_app_title string, so the fragment must be attached to a context at that point,
     * because Fragment.getString reads its resources.
     */
    private final class ModelProvider extends Lambda implements ResultProvider {

        ModelProvider() {
            // Arity 0: produce takes no arguments.
            super(0);
        }

        @Override
        public final Object produce() {
            MyPurchaseFragment fragment = MyPurchaseFragment.this;
            String title = fragment.getString(R.string.billing_app_title);
            return new ContextWrapper(fragment, title);
        }
    }
}

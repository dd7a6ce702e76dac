/*
 * Builds the list shown on a purchase screen for a fragment, and starts store purchases. A lazily
 * created PurchaseViewModel supplies the current PurchaseState, which holds indexed strings, the
 * SKU list and payment info, and a BillingClientLifecycle that holds SKU details and owned
 * purchases. populateItems rebuilds up to four cached groups (features, plans, alipay items,
 * redeem items) on request, then writes a subset of them into a SectionList's items, chosen by the
 * subclass's isSubscribed and isLifetimeUser answers. Plan rows carry listeners built with their
 * SkuDetails, and launchBillingFlow starts the store flow for one SKU. The fragment must be
 * attached before the section list or any populate call is used.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import androidx.fragment.app.Fragment;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import rikka.internal.billingclient.app.BillingClientLifecycle;

/**
 * Subclasses supply the subscription and lifetime status; everything else here is shared row
 * building and billing launch logic.
 */
public abstract class PlanPurchaseManager {

    /**
     * Cached plan rows, rebuilt only when populateItems runs with refreshPlans true; later calls
     * with false reuse this list as it stands.
     */
    public ArrayList planItems;

    /**
     * Cached redeem rows: a header string followed by one clickable row.
     */
    public List<? extends Object> redeemItems;

    public BaseList adapter;

    /**
     * Cached feature rows, built only when refreshFeatures is true; they are shown only to users
     * who are neither subscribed nor lifetime.
     */
    public List<? extends Object> featureItems;

    /**
     * Cached rows for the payment path guarded by alipayAvailable: a header string and two
     * clickable rows.
     */
    public List<? extends Object> alipayItems;

    public final Fragment fragment;

    /**
     * Resolves PurchaseViewModel on first getValue, creating it from the host activity's
     * Application, so the fragment must be attached by then.
     */
    public final Lazy viewModelHolder;

    /**
     * Computed once, on first getValue, from ServiceLocator.isAvailable for the fragment's
     * context; later changes are not seen by this manager.
     */
    public final Lazy hasBillingStore;

    /**
     * Computed once. When ServiceLocator reports no service, the result is true without any
     * package lookup.
     */
    public final Lazy alipayAvailable;

    public final Lazy sectionList;

    public PlanPurchaseManager(Fragment fragment) {
        this.fragment = fragment;
        viewModelHolder = new LazyViewModel(new ViewModelStoreFunction(new ParentFactory(fragment)),
                (ResultProvider) () -> new PurchaseViewModel(fragment.requireActivity().getApplication()), PurchaseViewModel.class);
        final class HasBillingStoreInitializer extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                // requireContext throws if the fragment is detached when the lazy is first read.
                return ServiceLocator.isAvailable(PlanPurchaseManager.this.fragment.requireContext());
            }

            public HasBillingStoreInitializer() {
                super(0);
            }
        }
        hasBillingStore = LazyKt.lazy(new HasBillingStoreInitializer());
        final class AlipayAvailableInitializer extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                Fragment host = PlanPurchaseManager.this.fragment;
                Context context = host.requireContext();
                boolean available;
                // With the service present, the package is looked up through the ServiceClient for
                // UserIds.userId; a non-null result makes it available.
                if (ServiceLocator.isAvailable(host.requireContext())) {
                    available = false;
                    try {
                        if (ServiceClient.requireInstance()
                                .getApplicationInfo("com.eg.android.AlipayGphone", 8192, UserIds.userId) != null) {
                            available = true;
                        }
                    } catch (Throwable e) {
                        // Fall back to the local package manager when the service is unavailable
                        try {
                            // Only reached when the service call throws; a NameNotFoundException
                            // here leaves available false. A null answer from the service also
                            // leaves it false and skips this lookup.
                            context.getPackageManager().getApplicationInfo("com.eg.android.AlipayGphone", 0);
                            available = true;
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                    }
                } else {
                    available = true;
                }
                return available;
            }

            public AlipayAvailableInitializer() {
                super(0);
            }
        }
        alipayAvailable = LazyKt.lazy(new AlipayAvailableInitializer());
        final class SectionListInitializer extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                // The first build refreshes all four groups, so every cached list is filled before
                // any later partial refresh reuses them.
                SectionList section = new SectionList();
                populateItems(section, true, true, true, true);
                return section;
            }

            public SectionListInitializer() {
                super(0);
            }
        }
        sectionList = LazyKt.lazy(new SectionListInitializer());
    }

    /**
     * Maps ISO 8601 duration codes to strings from the current PurchaseState; any other code is
     * returned unchanged, for example "P2W" stays "P2W". A null state makes the getString call
     * fail.
     */
    public static final String localizePeriod(PlanPurchaseManager planPurchaseManager, String period) {
        switch (period) {
            case "P1W":
                period = planPurchaseManager.getViewModel().getString(11);
                break;
            case "P4W":
                period = planPurchaseManager.getViewModel().getString(12);
                break;
            case "P1M":
                period = planPurchaseManager.getViewModel().getString(13);
                break;
            case "P3M":
                period = planPurchaseManager.getViewModel().getString(14);
                break;
            case "P6M":
                period = planPurchaseManager.getViewModel().getString(15);
                break;
            case "P1Y":
                period = planPurchaseManager.getViewModel().getString(16);
                break;
            case "P2M":
                period = planPurchaseManager.getViewModel().getString(23);
                break;
            case "P3D":
                period = planPurchaseManager.getViewModel().getString(25);
                break;
        }

        return period;
    }

    /**
     * Subscriptions with period P1M, P3M or P1Y get the fixed monthly, seasonal or annual title;
     * any other period, such as P6M, falls back to the title field of the SKU JSON. Every
     * non-"subs" type is titled as the lifetime plan.
     */
    public static final String getPlanTitle(PlanPurchaseManager planPurchaseManager, SkuDetails sku) {
        String var3;
        if (Intrinsics.areEqual("subs", sku.getType())) {
            JSONObject skuDetailsJson = sku.json;
            switch (skuDetailsJson.optString("subscriptionPeriod")) {
                case "P1M":
                    var3 = planPurchaseManager.fragment.getString(StringResourceIds.purchase_monthly_plan);
                    return var3;
                case "P3M":
                    var3 = planPurchaseManager.fragment.getString(StringResourceIds.purchase_seasonal_plan);
                    return var3;
                case "P1Y":
                    var3 = planPurchaseManager.fragment.getString(StringResourceIds.purchase_annual_plan);
                    return var3;
            }
            var3 = skuDetailsJson.optString("title");
        } else {
            var3 = planPurchaseManager.fragment.getString(StringResourceIds.purchase_lifetime_plan);
        }

        return var3;
    }

    /**
     * Unwraps the data of the view model's current Resource2 state; returns null when no state has
     * been posted yet. Most methods here call getString on the result directly.
     */
    public final PurchaseState getViewModel() {
        Resource2 resource = (Resource2) ((PurchaseViewModel) viewModelHolder.getValue()).state.getValue();
        return resource != null ? (PurchaseState) resource.data : null;
    }

    /**
     * Shows the indexed error string with the response code formatted in, rendered as HTML.
     */
    public final void showErrorDialog(int response) {
        Activity activity = fragment.getActivity();

        // Response codes 0 (OK) and 1 (user canceled) need no dialog
        if (activity == null || activity.isFinishing() || response == 0 || response == 1) {
            return;
        }

        DialogBuilder builder = new DialogBuilder(activity);
        // Locale.ENGLISH keeps the number in ASCII digits whatever the device locale is.
        Spanned message = HtmlUtils.fromHtml(String.format(Locale.ENGLISH, getViewModel().getString(8),
                Arrays.copyOf(new Object[]{Integer.valueOf(response)}, 1)));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        TextView messageView = (TextView) builder.show().findViewById(android.R.id.message);
        if (messageView != null) {
            // LinkMovementMethod makes links inside the HTML message clickable; without it they
            // render as plain text.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns the billing lifecycle held by the view model; its skuDetails and purchases live data
     * drive both plan building and launchBillingFlow.
     */
    public final BillingClientLifecycle getBillingLifecycle() {
        BillingClientLifecycle lifecycle = ((PurchaseViewModel) viewModelHolder.getValue()).billingClientLifecycle;
        return lifecycle == null ? null : lifecycle;
    }

    /**
     * Does nothing while the activity is gone or finishing. A null SKU shows an informational
     * dialog instead of starting a flow.
     */
    public final void launchBillingFlow(SkuDetails sku) {
        Activity activity = fragment.getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (sku == null) {
            DialogBuilder builder = new DialogBuilder(activity);
            Spanned message = HtmlUtils.fromHtml(getViewModel().getString(7));
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            TextView messageView = (TextView) builder.show().findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            return;
        }

        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder().setSkuDetails(sku);

        SkuDetailsData skuDetails = null;
        // Matches the SkuDetails productId against the state's SKU list; with no match skuDetails
        // stays null and no update parameters are added.
        for (SkuDetailsData item : getViewModel().skuList) {
            if (Intrinsics.areEqual(item.getSku(), sku.json.optString("productId"))) {
                skuDetails = item;
                break;
            }
        }

        // Look for an owned purchase of any subscription plan
        List<Purchase> purchases = getBillingLifecycle().purchases.getValue();
        Purchase purchaseHistoryRecord = null;
        if (purchases != null) {
            // Takes the first purchase whose first product is a subscription SKU in the state's
            // list; any other products of a purchase are not checked. Example: owning the monthly
            // plan and buying the annual one passes the monthly purchase token.
            for (Purchase purchase : purchases) {
                boolean isSubscriptionPurchase = false;
                for (SkuDetailsData item : getViewModel().skuList) {
                    if (item.isSubscription()
                            && Intrinsics.areEqual(item.getSku(), CollectionsKt.firstOrNull(purchase.getProducts()))) {
                        isSubscriptionPurchase = true;
                        break;
                    }
                }
                if (isSubscriptionPurchase) {
                    purchaseHistoryRecord = purchase;
                    break;
                }
            }
        }

        // The update parameters are set only when buying a subscription while some subscription
        // is already owned: it replaces the owned one (proration mode 1). A one-time purchase
        // never carries them.
        if (skuDetails != null && skuDetails.isSubscription() && purchaseHistoryRecord != null) {
            flowParamsBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(purchaseHistoryRecord.getPurchaseToken())
                    .setReplaceSkusProrationMode(1)
                    .build());
        }

        // The store starts the purchase from the host activity; its answer decides the dialog.
        BillingResult billingResult = getBillingLifecycle().billingClient
                .launchBillingFlow(fragment.requireActivity(), flowParamsBuilder.build());
        // Response codes 0 and 1 return silently from showErrorDialog; any other code shows the
        // error dialog.
        showErrorDialog(billingResult.getResponseCode());
    }

    /**
     * Clears section.items, rebuilds the groups whose flag is true, then appends groups in a fixed
     * order: features, plans, the alipay group, redeem. Groups not refreshed come from the cached
     * fields, which the first call through sectionList fills.
     */
    public final void populateItems(SectionList section, boolean refreshFeatures,
                                    boolean refreshPlans,
                                    boolean refreshAlipay,
                                    boolean refreshRedeem) {
        List list = section.items;
        list.clear();
        if (refreshFeatures) {
            featureItems =
                    CollectionsKt.listOf(new MessageBase[]{new MessageBase(2131231038,
                            fragment.getString(2131821304),
                            fragment.getString(2131821305), null), new MessageBase(2131231035,
                            fragment.getString(2131821308),
                            HtmlUtils.fromHtml(
                                    fragment.getString(2131821309, fragment.getString(2131820922))), null), new MessageBase(2131231037,
                            fragment.getString(2131821310),
                            fragment.getString(2131821311), null), new MessageBase(2131231036,
                            fragment.getString(2131821306),
                            fragment.getString(2131821307), null)});
        }

        if (refreshPlans) {
            Context context = fragment.requireContext();
            ArrayList<Object> items = new ArrayList<>();
            // The plan group always starts with a header string, even when no SKU details are
            // loaded.
            items.add(getViewModel().getString(0));
            Map<String, SkuDetails> skuDetailsMap = getBillingLifecycle().skuDetails.getValue();
            int plansAppended;
            // A null details map means none have loaded yet; plansAppended stays 0 and only the
            // fallback row is added.
            if (skuDetailsMap != null) {
                // Subscription plans that have details, sorted
                List<SkuDetailsData> subscriptionSource = getViewModel().skuList;
                Sequence<SkuDetailsData> subscriptionSequence = CollectionsKt.asSequence(subscriptionSource);
                Sequence<SkuDetailsData> subscriptionFilter = SequencesKt.filter(subscriptionSequence, SkuDetailsData::isSubscription);
                Sequence<SkuDetails> subscriptionDetails = SequencesKt.map(subscriptionFilter, item -> skuDetailsMap.get(item.getSku()));
                // SKUs with no entry in the details map are dropped by filterNotNull, so only
                // priced plans become rows.
                List<SkuDetails> subscriptionSkus = SequencesKt.toMutableList(SequencesKt.filterNotNull(subscriptionDetails));
                CollectionsKt.sortWith(subscriptionSkus, new PriceComparator<>());
                boolean firstPlan = true;
                plansAppended = 0;
                for (SkuDetails sku : subscriptionSkus) {
                    String period = PlanPurchaseManager.localizePeriod(this, sku.json.optString("subscriptionPeriod"));
                    JSONObject skuJson = sku.json;
                    String price = skuJson.optString("price");
                    String trialText;
                    // Trial text is added only when both introductoryPricePeriod and
                    // freeTrialPeriod are non-blank. For example, a free trial of "P3D" and an
                    // intro period of "P1M" are both localized and formatted into string 24 with
                    // the intro price.
                    if (!StringsKt.isBlank(skuJson.optString("introductoryPricePeriod"))
                            && !StringsKt.isBlank(skuJson.optString("freeTrialPeriod"))) {
                        String freeTrialPeriod = PlanPurchaseManager.localizePeriod(this, skuJson.optString("freeTrialPeriod"));
                        String introductoryPrice = skuJson.optString("introductoryPrice");
                        String introductoryPeriod =
                                PlanPurchaseManager.localizePeriod(this, skuJson.optString("introductoryPricePeriod"));
                        trialText = String.format(getViewModel().getString(24),
                                Arrays.copyOf(new Object[]{freeTrialPeriod, introductoryPeriod, introductoryPrice}, 3));
                    } else {
                        trialText = "";
                    }

                    boolean isEnabled;
                    // isSubscribed is asked again for each plan, so its answer should not change
                    // during one pass.
                    if (isSubscribed()) {
                        // Disable the plan that is already purchased
                        List<Purchase> purchases = getBillingLifecycle().purchases.getValue();
                        Purchase purchaseHistoryRecord = null;
                        if (purchases != null) {
                            for (Purchase purchase : purchases) {
                                if (Intrinsics.areEqual(skuJson.optString("productId"),
                                        CollectionsKt.firstOrNull(purchase.getProducts()))) {
                                    purchaseHistoryRecord = purchase;
                                    break;
                                }
                            }
                        }
                        // A plan is disabled only when an owned purchase's first product equals
                        // its productId; if the user is not subscribed, every plan stays enabled.
                        isEnabled = purchaseHistoryRecord == null;
                    } else {
                        isEnabled = true;
                    }

                    // Only the first subscription row gets the icon; later rows pass 0. Title and
                    // trial text are joined and parsed as HTML together.
                    MessageItem planItem = new MessageItem(firstPlan ? DrawableIds4.ic_billingclient_google_play_24dp : 0,
                            HtmlUtils.fromHtml(PlanPurchaseManager.getPlanTitle(this, sku).concat(trialText)),
                            String.format(Locale.ENGLISH, getViewModel().getString(18),
                                    Arrays.copyOf(new Object[]{price, period}, 2)), isEnabled, new MountDirPickerListener(this, 1, sku));
                    plansAppended++;
                    items.add(planItem);
                    firstPlan = false;
                }

                // One-time plans that have details, sorted
                List<SkuDetailsData> oneTimeSource = getViewModel().skuList;
                Sequence<SkuDetailsData> oneTimeSequence = CollectionsKt.asSequence(oneTimeSource);
                Sequence<SkuDetailsData> oneTimeFilter = SequencesKt.filter(oneTimeSequence, NotEmptyPredicate.INSTANCE);
                Sequence<SkuDetails> oneTimeDetails = SequencesKt.map(oneTimeFilter, item -> skuDetailsMap.get(item.getSku()));
                List<SkuDetails> oneTimeSkus = SequencesKt.toMutableList(SequencesKt.filterNotNull(oneTimeDetails));
                CollectionsKt.sortWith(oneTimeSkus, new PriceComparator<>());
                for (SkuDetails sku : oneTimeSkus) {
                    // One-time rows show string 17 in place of a period, skip HTML parsing and the
                    // trial text, and use the constructor without an enabled flag.
                    MessageItem planItem = new MessageItem(DrawableIds4.ic_billingclient_unlock_24,
                            PlanPurchaseManager.getPlanTitle(this, sku),
                            String.format(Locale.ENGLISH, getViewModel().getString(18),
                                    Arrays.copyOf(new Object[]{sku.json.optString("price"),
                                            getViewModel().getString(17)}, 2)), new MountDirPickerListener(this, 1, sku));
                    plansAppended++;
                    items.add(planItem);
                }
            } else {
                plansAppended = 0;
            }

            // When no plan row was added, either because the map is null or because every SKU was
            // filtered out, a single fallback row built with PurchaseClickAction is shown.
            if (plansAppended == 0) {
                items.add(new MessageBase(DrawableIds4.ic_billingclient_google_play_24dp, getViewModel().getString(0), "",
                        new PurchaseClickAction(this, 0)));
            }

            if (!isSubscribed()) {
                boolean playStoreEnabled = false;
                try {
                    // Any failure, including the package not being installed, leaves
                    // playStoreEnabled false, which hides the restore and help rows.
                    playStoreEnabled = context.getPackageManager().getApplicationInfo("com.android.vending", 0).enabled;
                } catch (Throwable ignored) {
                }

                if (playStoreEnabled) {
                    items.add(new MessageBase(DrawableIds4.ic_billingclient_restore_24,
                            HtmlUtils.fromHtml(getViewModel().getString(38)), "",
                            new ClickHandler2(15, this)));
                    items.add(new MessageBase(DrawableIds4.ic_billingclient_help_24dp,
                            HtmlUtils.fromHtml(getViewModel().getString(5)), "",
                            new ClickHandler(11, this)));
                }

                // This extra help row appears only when hasBillingStore is true and
                // alipayAvailable is false; with no service alipayAvailable is true, so the row is
                // hidden.
                if ((Boolean) hasBillingStore.getValue() && !(Boolean) alipayAvailable.getValue()) {
                    items.add(new MessageBase(DrawableIds4.ic_billingclient_help_24dp,
                            HtmlUtils.fromHtml(getViewModel().getString(2)), "",
                            new ActionClickListener3(16, this)));
                }
            } else {
                // Subscribed users get a tip string and a management row in place of the restore
                // and help rows.
                items.add(fragment.getString(StringResourceIds.change_plan_to_lifetime_tip));
                items.add(new MessageBase(DrawableIds4.ic_billingclient_google_play_24dp,
                        fragment.getString(StringResourceIds.my_purchase_manage_on_play), "",
                        new OptionClickListener(3)));
            }

            // The cache is replaced only after the whole list is built.
            planItems = items;
        }

        if (refreshAlipay) {
            // The header reuses string 1, which is also the row title; the summary comes from the
            // state's alipayInfo.
            alipayItems = CollectionsKt.listOf(getViewModel().getString(1),
                    new MessageBase(DrawableIds4.ic_billingclient_alipay_24dp, HtmlUtils.fromHtml(getViewModel().getString(1)),
                            getViewModel().alipayInfo.getSummary(), new PaymentClickAction(this, 1)),
                    new MessageBase(0, getViewModel().getString(27), null, new PurchaseClickAction(this, 1)));
        }

        if (refreshRedeem) {
            redeemItems = CollectionsKt.listOf(getViewModel().getString(9),
                    new MessageBase(DrawableIds4.ic_billingclient_redeem_24dp, getViewModel().getString(10), null,
                            new PaymentClickAction(this, 0)));
        }

        if (!isSubscribed() && !isLifetimeUser()) {
            List<? extends Object> features = featureItems;
            // Features and redeem rows are shown only when the user is neither subscribed nor
            // lifetime.
            list.addAll(features == null ? null : features);
        }

        ArrayList plans = planItems;
        // Plan rows are appended in every case, for subscribed, lifetime and new users alike.
        list.addAll(plans == null ? null : plans);
        // Parsed as (!subscribed && available) || lifetime, so a lifetime user sees this group
        // even when alipayAvailable is false or the user is also subscribed.
        if (!isSubscribed() && (Boolean) alipayAvailable.getValue() || isLifetimeUser()) {
            List<? extends Object> alipay = alipayItems;
            list.addAll(alipay == null ? null : alipay);
        }

        if (!isSubscribed() && !isLifetimeUser()) {
            List<? extends Object> redeem = redeemItems;
            list.addAll(redeem == null ? null : redeem);
        }
    }

    /**
     * Bit 2 of defaultsMask forces refreshPlans off and bit 4 forces refreshAlipay off; other bits
     * are ignored. Features and redeem are never refreshed here, for example mask 6 only
     * reassembles the cached groups.
     */
    public static void populateItemsWithDefaults(PlanPurchaseManager planPurchaseManager,
                                                 SectionList section,
                                                 boolean refreshPlans,
                                                 boolean refreshAlipay,
                                                 int defaultsMask) {
        if ((defaultsMask & 2) != 0) {
            refreshPlans = false;
        }

        if ((defaultsMask & 4) != 0) {
            refreshAlipay = false;
        }

        planPurchaseManager.populateItems(section, false, refreshPlans, refreshAlipay, false);
    }

    /**
     * Read many times per populateItems pass; it affects which plans are enabled, which rows
     * follow the plans, and which groups are shown.
     */
    public abstract boolean isSubscribed();

    /**
     * Together with isSubscribed, decides whether the feature, alipay and redeem groups are
     * appended.
     */
    public abstract boolean isLifetimeUser();

    /**
     * The first call builds and populates the SectionList; later calls return that same instance,
     * which populateItems can refresh in place.
     */
    public final SectionList getSectionList() {
        return (SectionList) sectionList.getValue();
    }
}

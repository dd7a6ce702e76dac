package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Lambda;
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

import com.android.billingclient.api.ProxyBillingActivity;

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

public abstract class PlanPurchaseManager {

    public ArrayList planItems;

    public List<? extends Object> redeemItems;

    public PurchaseAdapter adapter;

    public List<? extends Object> featureItems;

    public List<? extends Object> alipayItems;

    public final Fragment fragment;

    public final ViewModelDelegate viewModelHolder;

    public final Lazy hasBillingStore;

    public final Lazy alipayAvailable;

    public final Lazy sectionList;

    public PlanPurchaseManager(Fragment fragment) {
        this.fragment = fragment;
        viewModelHolder = PurchaseViewModels.lazyViewModel(fragment);
        // Each lazy value is computed on its first getValue() and reused afterwards.
        final class HasBillingStoreInitializer extends Lambda implements NoArgFunction {
            @Override
            public final Object invoke() {
                return ServiceLocator.hasBillingStore(PlanPurchaseManager.this.fragment.requireContext());
            }

            public HasBillingStoreInitializer() {
                super(0);
            }
        }
        hasBillingStore = LazyKt.lazy(new HasBillingStoreInitializer());
        // Without a billing store, Alipay is always reported as available. With one, it is
        // available only if the Alipay package can be found.
        final class AlipayAvailableInitializer extends Lambda implements NoArgFunction {
            @Override
            public final Object invoke() {
                Fragment host = PlanPurchaseManager.this.fragment;
                Context context = host.requireContext();
                boolean available;
                if (ServiceLocator.hasBillingStore(host.requireContext())) {
                    available = false;
                    try {
                        // A null result from the service means not installed. Any Throwable from
                        // the service path falls back to the local package manager, where
                        // NameNotFoundException leaves it false.
                        if (ServiceClient.requireInstance()
                                .getApplicationInfo("com.eg.android.AlipayGphone", 8192, UserHandles.myUserId) != null) {
                            available = true;
                        }
                    } catch (Throwable e) {
                        // Fall back to the local package manager when the service is unavailable
                        try {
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
        // The first access builds all four sections: features, plans, Alipay and redeem.
        final class SectionListInitializer extends Lambda implements NoArgFunction {
            @Override
            public final Object invoke() {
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
     * Maps ISO 8601 period codes to localized text. Any code not listed, for example "P2W", is
     * returned unchanged.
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
     * Subscriptions with a P1M, P3M or P1Y period get fixed plan titles. Any other period falls
     * back to the SKU's JSON "title", and every non-"subs" SKU is titled as lifetime.
     */
    public static final String getPlanTitle(PlanPurchaseManager planPurchaseManager, SkuInfo sku) {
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
     * Returns null when the view model's state holds no resource yet. Callers below dereference
     * the result directly.
     */
    public final PurchaseState getViewModel() {
        Resource2 resource = (Resource2) ((PurchaseViewModel) ((Lazy) viewModelHolder).getValue()).state.getValue();
        return resource != null ? (PurchaseState) resource.data : null;
    }

    /**
     * Shows the billing response code in an HTML message whose links can be clicked.
     * Locale.ENGLISH keeps the digits of the code in ASCII.
     */
    public final void showErrorDialog(int response) {
        Activity activity = fragment.getActivity();

        // Response codes 0 (OK) and 1 (user canceled) need no dialog
        if (activity == null || activity.isFinishing() || response == 0 || response == 1) {
            return;
        }

        DialogBuilder builder = new DialogBuilder(activity);
        Spanned message = AbiUtils.parseHtml(String.format(Locale.ENGLISH, getViewModel().getString(8),
                Arrays.copyOf(new Object[]{Integer.valueOf(response)}, 1)), 0, 7);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        TextView messageView = (TextView) builder.show().findViewById(android.R.id.message);
        // The message view lookup may return null, in which case links simply stay inert.
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public final BillingClientLifecycle getBillingLifecycle() {
        BillingClientLifecycle lifecycle = ((PurchaseViewModel) ((Lazy) viewModelHolder).getValue()).billingClientLifecycle;
        return lifecycle == null ? null : lifecycle;
    }

    /**
     * Starts a purchase for one SKU. The outcome is always reported through showErrorDialog, which
     * stays silent for codes 0 and 1.
     */
    public final void launchBillingFlow(SkuInfo sku) {
        Activity activity = fragment.getActivity();

        // Nothing is launched or shown when there is no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Without a SKU, a message dialog is shown instead of starting billing.
        if (sku == null) {
            DialogBuilder builder = new DialogBuilder(activity);
            Spanned message = AbiUtils.parseHtml(getViewModel().getString(7), 0, 7);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            TextView messageView = (TextView) builder.show().findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            return;
        }

        com.android.billingclient.api.b.b_2.a flowParamsBuilder = new com.android.billingclient.api.b.b_2.a();
        flowParamsBuilder.击落小飞机 = true;

        SkuDetailsData skuDetails = null;
        // The details entry is matched by "productId". If nothing matches, skuDetails stays null
        // and the subscription-update parameters are not set.
        for (SkuDetailsData item : getViewModel().skuList) {
            if (Intrinsics.areEqual(item.getSku(), sku.json.optString("productId"))) {
                skuDetails = item;
                break;
            }
        }

        // Look for an owned purchase of any subscription plan
        List<EventWrapper> purchases = (List<EventWrapper>) getBillingLifecycle().purchases.getValue();
        EventWrapper purchaseHistoryRecord = null;
        if (purchases != null) {
            for (EventWrapper purchase : purchases) {
                boolean isSubscriptionPurchase = false;
                for (SkuDetailsData item : getViewModel().skuList) {
                    if (item.isSubscription()
                            && Intrinsics.areEqual(item.getSku(), BillingUtils.getProductId(purchase))) {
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

        // The update parameters are built only when buying a subscription while some subscription
        // is already owned. A one-time purchase never carries them.
        if (skuDetails != null && skuDetails.isSubscription() && purchaseHistoryRecord != null) {
            String oldSkuPurchaseToken = purchaseHistoryRecord.getPurchaseToken();
            // Exactly one of an old purchase token or an original external transaction id must be
            // present. The transaction id here is always null, so an owned subscription with an
            // empty purchase token ends in the "must be provided" exception.
            boolean oldSkuPurchaseInfoSet = !(TextUtils.isEmpty(oldSkuPurchaseToken) && TextUtils.isEmpty(null));
            boolean originalTransactionIdSet = !TextUtils.isEmpty(null);
            if (oldSkuPurchaseInfoSet && originalTransactionIdSet) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }

            if (!oldSkuPurchaseInfoSet && !originalTransactionIdSet) {
                throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
            }

            com.android.billingclient.api.b.b_2 subscriptionUpdateParams = new com.android.billingclient.api.b.b_2();
            subscriptionUpdateParams.没收问号 = oldSkuPurchaseToken;
            subscriptionUpdateParams.击落小飞机 = 1;
            subscriptionUpdateParams.没收桌子 = 0;
            subscriptionUpdateParams.没收尾巴 = null;
            flowParamsBuilder = new com.android.billingclient.api.b.b_2.a();
            // The fields do not map one to one by name: the update's 击落小飞机 goes to the builder's
            // 没收桌子, and the update's 没收桌子 goes to the builder's 捏尾巴. Keep this mapping in step
            // with the reads at the "prorationMode" step below.
            flowParamsBuilder.没收问号 = subscriptionUpdateParams.没收问号;
            flowParamsBuilder.没收桌子 = subscriptionUpdateParams.击落小飞机;
            flowParamsBuilder.捏尾巴 = subscriptionUpdateParams.没收桌子;
            flowParamsBuilder.没收尾巴 = subscriptionUpdateParams.没收尾巴;
        }

        ArrayList<SkuInfo> skus = new ArrayList<>();
        skus.add(sku);
        boolean hasSkus = !skus.isEmpty();
        if (!hasSkus) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        if (!hasSkus) {
            throw null;
        }
        if (skus.contains(null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
        }
        // Type and packageName consistency is checked only for more than one SKU. A
        // "play_pass_subs" SKU on either side of a comparison is exempt from both checks.
        if (skus.size() > 1) {
            SkuInfo firstSku = skus.get(0);
            String firstType = firstSku.getType();
            int size = skus.size();
            for (int i = 0; i < size; i++) {
                SkuInfo other = skus.get(i);
                if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                        && !firstType.equals(other.getType())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackageName = firstSku.json.optString("packageName");
            int packageCount = skus.size();
            for (int i = 0; i < packageCount; i++) {
                SkuInfo other = skus.get(i);
                if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                        && !firstPackageName.equals(other.json.optString("packageName"))) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }

        com.android.billingclient.api.b flowParams = new com.android.billingclient.api.b();
        flowParams.没收问号 = hasSkus && !skus.get(0).json.optString("packageName").isEmpty();
        flowParams.没收尾巴 = null;
        flowParams.击落小飞机 = null;
        flowParams.没收桌子 = flowParamsBuilder.没收问号();
        flowParams.没收星星月亮小熊抱枕 = new ArrayList<>(skus);
        flowParams.嗡嗡嗡 = false;
        ImmutableListIterator emptyIterator = ImmutableItemList.EMPTY_ITERATOR;
        flowParams.捏尾巴 = EmptyItemList.INSTANCE;

        BillingClientLifecycle lifecycle = getBillingLifecycle();
        Activity hostActivity = fragment.requireActivity();
        lifecycle.billingClient.getClass();
        com.android.billingclient.api.a billingClient = lifecycle.billingClient;
        com.android.billingclient.api.c billingResult;
        launch: {
            // When 一滩() is false, no request is attempted; the result 摸鱼儿 is logged with event
            // code 2.
            if (!billingClient.一滩()) {
                BillingLogger logger = billingClient.尾巴捏捏;
                billingResult = com.android.billingclient.api.f.摸鱼儿;
                logger.log(BillingUtils.createLogEvent(2, 2, billingResult));
                billingClient.没收透明桌子三号(billingResult);
            } else {
                ArrayList<SkuInfo> skuDetailsList = new ArrayList<>();
                skuDetailsList.addAll(flowParams.没收星星月亮小熊抱枕);
                ImmutableItemList productDetailsParamsList = flowParams.捏尾巴;
                Iterator<SkuInfo> skuIterator = skuDetailsList.iterator();
                SkuInfo firstSku = skuIterator.hasNext() ? skuIterator.next() : null;
                Iterator productIterator = productDetailsParamsList.iterator();
                com.android.billingclient.api.b.a firstProduct = (com.android.billingclient.api.b.a) (productIterator.hasNext()
                        ? productIterator.next() : null);
                if (firstSku == null) {
                    firstProduct.getClass();
                    throw null;
                }
                JSONObject skuJson = firstSku.json;
                String productId = skuJson.optString("productId");
                String skuType = firstSku.getType();
                // A "subs" SKU is refused when the client flag 摸鱼儿 is false. That result is logged
                // with event code 9 before any request is made.
                if (skuType.equals("subs") && !billingClient.摸鱼儿) {
                    BillingHelper.logWarning("BillingClient", "Current client doesn't support subscriptions.");
                    BillingLogger logger = billingClient.尾巴捏捏;
                    billingResult = com.android.billingclient.api.f.只是路过的魔法少女;
                    logger.log(BillingUtils.createLogEvent(9, 2, billingResult));
                    billingClient.没收透明桌子三号(billingResult);
                } else {
                    com.android.billingclient.api.b.b_2 updateParams;
                    boolean hasExtraParams;
                    if (flowParams.没收尾巴 == null && flowParams.击落小飞机 == null
                            && (updateParams = flowParams.没收桌子).没收尾巴 == null && updateParams.击落小飞机 == 0
                            && updateParams.没收桌子 == 0 && !flowParams.没收问号 && !flowParams.嗡嗡嗡) {
                        hasExtraParams = false;
                    } else {
                        hasExtraParams = true;
                    }
                    // The capability checks run in a fixed order: extra params, multi-item, then
                    // ProductDetails. The first unsupported feature decides the result, with log
                    // event codes 18, 19 and 20 respectively.
                    if (hasExtraParams && !billingClient.只是路过的魔法少女) {
                        BillingHelper.logWarning("BillingClient",
                                "Current client doesn't support extra params for buy intent.");
                        BillingLogger logger = billingClient.尾巴捏捏;
                        billingResult = com.android.billingclient.api.f.没收门;
                        logger.log(BillingUtils.createLogEvent(18, 2, billingResult));
                        billingClient.没收透明桌子三号(billingResult);
                    } else if (skuDetailsList.size() > 1 && !billingClient.呜呜呜) {
                        BillingHelper.logWarning("BillingClient", "Current client doesn't support multi-item purchases.");
                        BillingLogger logger = billingClient.尾巴捏捏;
                        billingResult = com.android.billingclient.api.f.滋滋滋;
                        logger.log(BillingUtils.createLogEvent(19, 2, billingResult));
                        billingClient.没收透明桌子三号(billingResult);
                    } else if (!productDetailsParamsList.isEmpty() && !billingClient.趴在地板上) {
                        BillingHelper.logWarning("BillingClient",
                                "Current client doesn't support purchases with ProductDetails.");
                        BillingLogger logger = billingClient.尾巴捏捏;
                        billingResult = com.android.billingclient.api.f.冒泡泡;
                        logger.log(BillingUtils.createLogEvent(20, 2, billingResult));
                        billingClient.没收透明桌子三号(billingResult);
                    } else {
                        boolean extraParamsSupported = billingClient.只是路过的魔法少女;
                        Handler handler = billingClient.没收星星月亮小熊抱枕;
                        request: {
                            Future future;
                            if (extraParamsSupported) {
                                boolean enablePendingPurchases = billingClient.滋滋滋;
                                boolean enableAlternativeBilling = billingClient.前方鱼雷接近;
                                Bundle extraParams = new Bundle();
                                extraParams.putString("playBillingLibraryVersion", billingClient.捏尾巴);
                                com.android.billingclient.api.b.b_2 subscriptionUpdate = flowParams.没收桌子;
                                // A non-zero 没收桌子 takes precedence; 击落小飞机 is sent under the same
                                // "prorationMode" key only when 没收桌子 is 0. When both are 0 the key
                                // is left out.
                                int replaceMode = subscriptionUpdate.没收桌子;
                                if (replaceMode != 0) {
                                    extraParams.putInt("prorationMode", replaceMode);
                                } else {
                                    int prorationMode = subscriptionUpdate.击落小飞机;
                                    if (prorationMode != 0) {
                                        extraParams.putInt("prorationMode", prorationMode);
                                    }
                                }
                                if (!TextUtils.isEmpty(flowParams.没收尾巴)) {
                                    extraParams.putString("accountId", flowParams.没收尾巴);
                                }
                                if (!TextUtils.isEmpty(flowParams.击落小飞机)) {
                                    extraParams.putString("obfuscatedProfileId", flowParams.击落小飞机);
                                }
                                if (flowParams.嗡嗡嗡) {
                                    extraParams.putBoolean("isOfferPersonalizedByDeveloper", true);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    extraParams.putStringArrayList("skusToReplace",
                                            new ArrayList<>(Arrays.asList(new String[]{null})));
                                }
                                if (!TextUtils.isEmpty(flowParams.没收桌子.没收问号)) {
                                    extraParams.putString("oldSkuPurchaseToken", flowParams.没收桌子.没收问号);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    extraParams.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(flowParams.没收桌子.没收尾巴)) {
                                    extraParams.putString("originalExternalTransactionId", flowParams.没收桌子.没收尾巴);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    extraParams.putString("paymentsPurchaseParams", null);
                                }
                                if (enablePendingPurchases) {
                                    extraParams.putBoolean("enablePendingPurchases", true);
                                }
                                if (enableAlternativeBilling) {
                                    extraParams.putBoolean("enableAlternativeBilling", true);
                                }
                                List productList;
                                if (!skuDetailsList.isEmpty()) {
                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    ArrayList<String> offerIdTokens = new ArrayList<>();
                                    ArrayList<String> offerIds = new ArrayList<>();
                                    ArrayList<Integer> offerTypes = new ArrayList<>();
                                    ArrayList<String> serializedDocids = new ArrayList<>();
                                    boolean hasOfferIdToken = false;
                                    boolean hasOfferId = false;
                                    boolean hasOfferType = false;
                                    boolean hasSerializedDocid = false;
                                    // Every SKU appends one entry to offerIdTokens, offerIds,
                                    // offerTypes and serializedDocids, even an empty one, so index
                                    // i in each list matches SKU i. Only skuDetailsTokens skips
                                    // SKUs without a token, so it can be shorter than the SKU
                                    // list.
                                    for (SkuInfo details : skuDetailsList) {
                                        boolean noSkuDetailsToken = details.json.optString("skuDetailsToken").isEmpty();
                                        JSONObject detailsJson = details.json;
                                        if (!noSkuDetailsToken) {
                                            skuDetailsTokens.add(detailsJson.optString("skuDetailsToken"));
                                        }
                                        String offerIdToken = detailsJson.optString("offerIdToken");
                                        // Falls back to the snake_case key when the camelCase
                                        // "offerIdToken" is absent or empty.
                                        if (offerIdToken.isEmpty()) {
                                            offerIdToken = detailsJson.optString("offer_id_token");
                                        }
                                        String offerId = detailsJson.optString("offer_id");
                                        int offerType = detailsJson.optInt("offer_type");
                                        String serializedDocid = detailsJson.optString("serializedDocid");
                                        offerIdTokens.add(offerIdToken);
                                        hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                        offerIds.add(offerId);
                                        hasOfferId |= !TextUtils.isEmpty(offerId);
                                        offerTypes.add(Integer.valueOf(offerType));
                                        hasOfferType |= offerType != 0;
                                        hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid);
                                        serializedDocids.add(serializedDocid);
                                    }
                                    productList = productDetailsParamsList;
                                    if (!skuDetailsTokens.isEmpty()) {
                                        extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }
                                    // Each per-SKU list is sent only when at least one entry in it
                                    // is non-empty; the has* flags are ORed across all SKUs.
                                    if (hasOfferIdToken) {
                                        extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                    }
                                    if (hasOfferId) {
                                        extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                    }
                                    if (hasOfferType) {
                                        extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                    }
                                    if (hasSerializedDocid) {
                                        extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                                    }
                                    // The first SKU travels as the productId argument of the call,
                                    // so only the rest go into additionalSkus. For example, 3 SKUs
                                    // give 2 additional entries.
                                    if (skuDetailsList.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                        for (int i = 1; i < skuDetailsList.size(); i++) {
                                            additionalSkus.add(skuDetailsList.get(i).json.optString("productId"));
                                            additionalSkuTypes.add(skuDetailsList.get(i).getType());
                                        }
                                        extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                        extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                } else {
                                    productList = productDetailsParamsList;
                                    ArrayList<String> additionalSkus = new ArrayList<>(productList.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(productList.size() - 1);
                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    ArrayList<String> offerIdTokens = new ArrayList<>();
                                    ArrayList<String> serializedDocids = new ArrayList<>();
                                    if (productList.size() > 0) {
                                        ((com.android.billingclient.api.b.a) productList.get(0)).getClass();
                                        throw null;
                                    }
                                    extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                    if (!skuDetailsTokens.isEmpty()) {
                                        extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }
                                    if (!serializedDocids.isEmpty()) {
                                        extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                                    }
                                    if (!additionalSkus.isEmpty()) {
                                        extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                        extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                }
                                // In the branch with no SKUs, SKU_OFFER_ID_TOKEN_LIST is always
                                // added, so that branch always needs 冒泡泡. On failure this leaves
                                // the block with the 没收板子 result and event code 21.
                                if (extraParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.冒泡泡) {
                                    BillingLogger logger = billingClient.尾巴捏捏;
                                    billingResult = com.android.billingclient.api.f.没收板子;
                                    logger.log(BillingUtils.createLogEvent(21, 2, billingResult));
                                    billingClient.没收透明桌子三号(billingResult);
                                    break request;
                                }
                                boolean hasSkuPackageName;
                                if (!TextUtils.isEmpty(skuJson.optString("packageName"))) {
                                    extraParams.putString("skuPackageName", skuJson.optString("packageName"));
                                    hasSkuPackageName = true;
                                } else {
                                    if (firstProduct != null) {
                                        throw null;
                                    }
                                    hasSkuPackageName = false;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    extraParams.putString("accountName", null);
                                }
                                // A PROXY_PACKAGE extra on the host activity's intent is forwarded
                                // together with that package's versionName. If the package cannot
                                // be found, the literal text "package not found" is sent instead.
                                Intent activityIntent = hostActivity.getIntent();
                                if (activityIntent == null) {
                                    BillingHelper.logWarning("BillingClient", "Activity's intent is null.");
                                } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                    extraParams.putString("proxyPackage", proxyPackage);
                                    try {
                                        extraParams.putString("proxyPackageVersion",
                                                billingClient.没收门.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        extraParams.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // Pick the billing API version matching the supported features
                                int apiVersion = billingClient.趴在地板上 && !productList.isEmpty() ? 17
                                        : billingClient.成为小吃 && hasSkuPackageName ? 15 : billingClient.滋滋滋 ? 9 : 6;
                                future = billingClient.为什么会这样呢(new BuyIntentExtraParamsCall(billingClient, apiVersion, productId, skuType,
                                        flowParams, extraParams), 5000L, null, handler);
                            } else {
                                future = billingClient.为什么会这样呢(new BuyIntentCall(billingClient, productId, skuType), 5000L, null, handler);
                            }
                            try {
                                // Waits up to the same 5000 ms that was given to 为什么会这样呢. Timeout
                                // or cancellation is logged as event 4 with 不可以; any other
                                // exception is logged as event 5 with 摸鱼儿.
                                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = BillingHelper.getResponseCode(buyIntentBundle, "BillingClient");
                                String debugMessage = BillingHelper.getDebugMessage(buyIntentBundle, "BillingClient");
                                // A non-zero code from the returned bundle becomes the result
                                // together with its debug message. "break launch" skips the
                                // success assignment, and the dialog below then shows this code.
                                if (responseCode != 0) {
                                    BillingHelper.logWarning("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                    billingResult = new com.android.billingclient.api.c();
                                    billingResult.没收问号 = responseCode;
                                    billingResult.没收尾巴 = debugMessage;
                                    billingClient.尾巴捏捏.log(BillingUtils.createLogEvent(3, 2, billingResult));
                                    billingClient.没收透明桌子三号(billingResult);
                                    break launch;
                                }
                                // The PendingIntent from the bundle is not started directly; it is
                                // passed as the "BUY_INTENT" extra to ProxyBillingActivity, which
                                // is launched from the host activity.
                                Intent intent = new Intent(hostActivity, ProxyBillingActivity.class);
                                intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                hostActivity.startActivity(intent);
                            } catch (TimeoutException | CancellationException e) {
                                BillingHelper.logError("BillingClient",
                                        "Time out while launching billing flow. Try to reconnect", e);
                                BillingLogger logger = billingClient.尾巴捏捏;
                                billingResult = com.android.billingclient.api.f.不可以;
                                logger.log(BillingUtils.createLogEvent(4, 2, billingResult));
                                billingClient.没收透明桌子三号(billingResult);
                                break request;
                            } catch (Exception e) {
                                BillingHelper.logError("BillingClient",
                                        "Exception while launching billing flow. Try to reconnect", e);
                                BillingLogger logger = billingClient.尾巴捏捏;
                                billingResult = com.android.billingclient.api.f.摸鱼儿;
                                logger.log(BillingUtils.createLogEvent(5, 2, billingResult));
                                billingClient.没收透明桌子三号(billingResult);
                                break request;
                            }
                            // Only reached when the buy intent was started. Every other path has
                            // already assigned billingResult before leaving its labeled block.
                            billingResult = com.android.billingclient.api.f.好耶;
                        }
                    }
                }
            }
        }
        // Response codes 0 and 1 are swallowed by showErrorDialog, so only real failures show a
        // dialog.
        showErrorDialog(billingResult.没收问号);
    }

    /**
     * Each refresh flag rebuilds only its own cached section; sections not refreshed are reused
     * from earlier calls. The output list is rebuilt from scratch on every call, in the order
     * features, plans, Alipay, redeem.
     */
    public final void populateItems(SectionList section, boolean refreshFeatures,
                                    boolean refreshPlans,
                                    boolean refreshAlipay,
                                    boolean refreshRedeem) {
        List list = section.items;
        list.clear();
        if (refreshFeatures) {
            featureItems =
                    AbiUtils.listOf(new FeatureItem[]{new FeatureItem(2131231038,
                            fragment.getString(2131821304),
                            fragment.getString(2131821305)), new FeatureItem(2131231035,
                            fragment.getString(2131821308),
                            AbiUtils.parseHtml(
                                    fragment.C(2131821309, fragment.getString(2131820922)), 0, 7)), new FeatureItem(2131231037,
                            fragment.getString(2131821310),
                            fragment.getString(2131821311)), new FeatureItem(2131231036,
                            fragment.getString(2131821306),
                            fragment.getString(2131821307))});
        }

        if (refreshPlans) {
            Context context = fragment.requireContext();
            ArrayList<Object> items = new ArrayList<>();
            // The plan section always starts with the header string 0, even when no plans are
            // listed.
            items.add(getViewModel().getString(0));
            Map<String, SkuInfo> skuDetailsMap = getBillingLifecycle().skuDetails.getValue();
            int plansAppended;
            if (skuDetailsMap != null) {
                // Subscription plans that have details, sorted
                List<SkuDetailsData> subscriptionSource = getViewModel().skuList;
                ListSequence subscriptionSequence = new ListSequence(subscriptionSource);
                FilterSequence subscriptionFilter = new FilterSequence<>(subscriptionSequence, true, SubscriptionPredicate.INSTANCE);
                TransformSequence subscriptionDetails = new TransformSequence<>(subscriptionFilter, new SubscriptionSkuLookup(skuDetailsMap));
                FilterSequence subscriptionNonNull = new FilterSequence<>(subscriptionDetails, false, IsNullPredicate.INSTANCE);
                ArrayList subscriptionSkus = SequenceUtils.toMutableList(subscriptionNonNull);
                ListUtils.sortWith(subscriptionSkus, new SubscriptionSkuComparator<>());
                // Only the first subscription row gets the Google Play icon; later rows get icon
                // 0.
                boolean firstPlan = true;
                plansAppended = 0;
                for (SkuInfo sku : (ArrayList<SkuInfo>) subscriptionSkus) {
                    String period = PlanPurchaseManager.localizePeriod(this, sku.json.optString("subscriptionPeriod"));
                    JSONObject skuJson = sku.json;
                    String price = skuJson.optString("price");
                    String trialText;
                    // Trial text is added only when both the introductory price period and the
                    // free trial period are non-blank. It is formatted as (free trial period,
                    // introductory period, introductory price).
                    if (!TextHelper.isBlank(skuJson.optString("introductoryPricePeriod"))
                            && !TextHelper.isBlank(skuJson.optString("freeTrialPeriod"))) {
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
                    // While subscribed, a plan whose productId matches an owned purchase is shown
                    // disabled. When not subscribed, every plan stays enabled.
                    if (isSubscribed()) {
                        // Disable the plan that is already purchased
                        List<EventWrapper> purchases = (List<EventWrapper>) getBillingLifecycle().purchases.getValue();
                        EventWrapper purchaseHistoryRecord = null;
                        if (purchases != null) {
                            for (EventWrapper purchase : purchases) {
                                if (Intrinsics.areEqual(skuJson.optString("productId"),
                                        BillingUtils.getProductId(purchase))) {
                                    purchaseHistoryRecord = purchase;
                                    break;
                                }
                            }
                        }
                        isEnabled = purchaseHistoryRecord == null;
                    } else {
                        isEnabled = true;
                    }

                    MessageItem planItem = new MessageItem(firstPlan ? DrawableIds4.ic_billingclient_google_play_24dp : 0,
                            AbiUtils.parseHtml(PlanPurchaseManager.getPlanTitle(this, sku).concat(trialText), 0, 7),
                            String.format(Locale.ENGLISH, getViewModel().getString(18),
                                    Arrays.copyOf(new Object[]{price, period}, 2)), isEnabled, new PlanClickAction(this, 1, sku));
                    plansAppended++;
                    items.add(planItem);
                    firstPlan = false;
                }

                // One-time plans that have details, sorted
                List<SkuDetailsData> oneTimeSource = getViewModel().skuList;
                ListSequence oneTimeSequence = new ListSequence(oneTimeSource);
                FilterSequence oneTimeFilter = new FilterSequence<>(oneTimeSequence, true, NotEmptyPredicate.INSTANCE);
                TransformSequence oneTimeDetails = new TransformSequence<>(oneTimeFilter, new InAppSkuLookup(skuDetailsMap));
                FilterSequence oneTimeNonNull = new FilterSequence<>(oneTimeDetails, false, IsNullPredicate.INSTANCE);
                ArrayList oneTimeSkus = SequenceUtils.toMutableList(oneTimeNonNull);
                ListUtils.sortWith(oneTimeSkus, new InAppSkuComparator<>());
                for (SkuInfo sku : (ArrayList<SkuInfo>) oneTimeSkus) {
                    MessageItem planItem = new MessageItem(DrawableIds4.ic_billingclient_unlock_24,
                            PlanPurchaseManager.getPlanTitle(this, sku),
                            String.format(Locale.ENGLISH, getViewModel().getString(18),
                                    Arrays.copyOf(new Object[]{sku.json.optString("price"),
                                            getViewModel().getString(17)}, 2)), new SkuClickAction(this, 1, sku));
                    plansAppended++;
                    items.add(planItem);
                }
            } else {
                plansAppended = 0;
            }

            // With no plan rows, either because no SKU details are loaded or because all lookups
            // returned null, a single placeholder row is shown instead.
            if (plansAppended == 0) {
                items.add(new MessageBase(DrawableIds4.ic_billingclient_google_play_24dp, getViewModel().getString(0), "",
                        new PurchaseClickAction(this, 0)));
            }

            if (!isSubscribed()) {
                boolean playStoreEnabled = false;
                try {
                    // Any failure while reading the Play Store package, including it being absent,
                    // counts as disabled and hides the restore and help rows.
                    playStoreEnabled = context.getPackageManager().getApplicationInfo("com.android.vending", 0).enabled;
                } catch (Throwable ignored) {
                }

                if (playStoreEnabled) {
                    items.add(new MessageBase(DrawableIds4.ic_billingclient_restore_24,
                            AbiUtils.parseHtml(getViewModel().getString(38), 0, 7), "",
                            new RestorePurchasesAction(15, this)));
                    items.add(new MessageBase(DrawableIds4.ic_billingclient_help_24dp,
                            AbiUtils.parseHtml(getViewModel().getString(5), 0, 7), "",
                            new HelpClickAction(11, this)));
                }

                // The Alipay help row appears only when a billing store exists but Alipay is not
                // available.
                if ((Boolean) hasBillingStore.getValue() && !(Boolean) alipayAvailable.getValue()) {
                    items.add(new MessageBase(DrawableIds4.ic_billingclient_help_24dp,
                            AbiUtils.parseHtml(getViewModel().getString(2), 0, 7), "",
                            new AlipayHelpAction(16, this)));
                }
            } else {
                // Subscribed users get a change-plan tip and a manage-on-Play row in place of the
                // restore and help rows.
                items.add(fragment.getString(StringResourceIds.change_plan_to_lifetime_tip));
                items.add(new MessageBase(DrawableIds4.ic_billingclient_google_play_24dp,
                        fragment.getString(StringResourceIds.my_purchase_manage_on_play), "",
                        new ManageSubscriptionAction(3)));
            }

            planItems = items;
        }

        if (refreshAlipay) {
            alipayItems = AbiUtils.listOf(getViewModel().getString(1),
                    new MessageBase(DrawableIds4.ic_billingclient_alipay_24dp, AbiUtils.parseHtml(getViewModel().getString(1), 0, 7),
                            getViewModel().alipayInfo.getSummary(), new PaymentClickAction(this, 1)),
                    new MessageBase(0, getViewModel().getString(27), null, new PurchaseClickAction(this, 1)));
        }

        if (refreshRedeem) {
            redeemItems = AbiUtils.listOf(getViewModel().getString(9),
                    new MessageBase(DrawableIds4.ic_billingclient_redeem_24dp, getViewModel().getString(10), null,
                            new PaymentClickAction(this, 0)));
        }

        // Features and redeem are shown only to users who are neither subscribed nor lifetime.
        if (!isSubscribed() && !isLifetimeUser()) {
            List<? extends Object> features = featureItems;
            list.addAll(features == null ? null : features);
        }

        ArrayList plans = planItems;
        list.addAll(plans == null ? null : plans);
        // && binds tighter than ||, so lifetime users always see the Alipay section. Others see it
        // only when not subscribed and Alipay is available.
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
     * Bit 2 of defaultsMask forces refreshPlans off and bit 4 forces refreshAlipay off; features
     * and redeem are never refreshed here. Example: a mask of 6 refreshes nothing and only
     * rebuilds the list from cached sections.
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

    public abstract boolean isSubscribed();

    public abstract boolean isLifetimeUser();

    /**
     * The first call builds and populates the section list; later calls return the same instance.
     */
    public final SectionList getSectionList() {
        return (SectionList) sectionList.getValue();
    }
}

/*
 * Builds the HTML-formatted text for a purchase-restore dialog and publishes it through
 * messageLiveData. The constructor starts a restore for the app's package and registers
 * billingListener with the billing manager, and onCleared unregisters it. updateMessage reads the
 * billing manager's live value, the error and provider fields, the billing client and the
 * purchases of lifecycle, and rebuilds the whole text on each call.
 */
package moe.shizuku.redirectstorage;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.security.cert.CertPathValidatorException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rikka.internal.billingclient.app.BillingClientLifecycle;

public final class PurchaseRestoreViewModel extends ApplicationViewModel {
    public final PurchaseUpdateListener purchaseUpdateListener;
    public final BillingListener billingListener;
    /**
     * Set to false in the constructor, so updateMessage always appends both header sections.
     */
    public final boolean hideHeader;
    /**
     * Starts with the please-wait string until updateMessage replaces it with a freshly built
     * StringBuilder.
     */
    public final MutableStateHolder<CharSequence> messageLiveData;
    public boolean purchasesLoaded;
    public List<? extends EventWrapper> purchaseList;
    public com.android.billingclient.api.c billingClient;
    public Throwable error;
    public BillingClientLifecycle lifecycle;

    public PurchaseState stringProvider;

    public PurchaseRestoreViewModel(Context context) {
        super((Application) context.getApplicationContext());

        hideHeader = false;

        messageLiveData = new MutableStateHolder<>(context.getString(R.string.restore_purchase_please_wait));

        purchaseUpdateListener = new PurchaseUpdateListener(2, this);

        billingListener = new BillingListener(2, this);

        RestorePurchaseCallback listener = new RestorePurchaseCallback(this, context);

        BillingClientHolder holder = Prefs2.billingHolder;
        String packageName = Prefs2.appContext.getPackageName();
        // The restore result goes to RestorePurchaseCallback, which was given this view model and
        // the context.
        holder.restore(packageName).addListener(listener);

        Prefs2.getBillingManager().addObserver(billingListener);
    }

    @Override
    public final void onCleared() {
        Prefs2.getBillingManager().removeObserver(billingListener);
    }

    public final void updateMessage() {
        StringBuilder dialogText = new StringBuilder();

        // A null live value counts as 0, which selects the success message below.
        Long value = (Long) Prefs2.getBillingManager().getLiveValue();
        if (value == null) {
            value = 0L;
        }
        long log = value;

        Context context = application;

        // Branches are tried in order. A zero value wins even when an error is set, and the
        // please-wait text shows only while both error and stringProvider are null.
        if (log == 0L) {
            dialogText.append(context.getString(R.string.restore_purchase_successful));
        } else if (error == null && stringProvider == null) {
            dialogText.append(context.getString(R.string.restore_purchase_please_wait));
        } else if (error != null) {
            // error
            if (error instanceof CertPathValidatorException) {
                // A certificate path failure gets its own message, and any other error uses the
                // network message. Both append the error's message after a paragraph tag.
                dialogText.append(context.getString(R.string.dialog_network_cert_error_message) + "<p>" + error.getMessage());
            } else {
                dialogText.append(context.getString(R.string.dialog_network_not_available_message) + "<p>" + error.getMessage());
            }
        } else {
            // restore

            PurchaseState state = stringProvider;

            if (!hideHeader) {
                dialogText.append("<b>");
                dialogText.append(state.getText(0));
                dialogText.append(":</b><br>");
            }

            // In the restore section, purchases not yet loaded, no billing client, or a nonzero
            // field on that client each stop at a single line of text before any purchase listing
            // is built.
            if (!purchasesLoaded) {
                dialogText.append(state.getText(33));
            } else if (billingClient == null) {
                dialogText.append(context.getString(R.string.restore_purchase_please_wait));
            } else if (billingClient.没收问号 != 0) {
                dialogText.append(state.getText(7));
            } else {

                BillingClientLifecycle lifecycle = this.lifecycle;
                // A null purchases value and a list with no entry in purchase state 1 both lead to
                // the same empty-list text.
                List<EventWrapper> purchaseList = (List<EventWrapper>) lifecycle.purchases.getValue();

                List<EventWrapper> list = null;

                if (purchaseList != null) {
                    list = new ArrayList<>();

                    for (Object obj : purchaseList) {
                        EventWrapper element = (EventWrapper) obj;
                        if (element.getPurchaseState() == 1) {
                            list.add(element);
                        }
                    }
                }

                boolean empty;

                if (list == null) {
                    empty = true;
                } else {
                    empty = list.isEmpty();
                }

                if (empty) {
                    dialogText.append(state.getText(34));
                } else {
                    // Matching purchases are sorted with ItemComparator before they are numbered.
                    RecordUtils.sort(list, new ItemComparator<>());

                    dialogText.append(state.getText(35));
                    dialogText.append("<p>");

                    int i = 0;

                    for (EventWrapper purchase : list) {
                        // The counter is incremented before use, so labels start at #0. An empty
                        // orderId becomes null and prints as the text null, followed by the
                        // purchase time as a Date.
                        ++i;

                        String logging = "#" + (i - 1) + ": ";
                        dialogText.append(logging);

                        Object val = purchase.json.optString("orderId");
                        if (TextUtils.isEmpty((CharSequence) val)) {
                            val = null;
                        }
                        String orderId = (String) val;

                        dialogText.append(orderId + " (" + new Date(purchase.json.optLong("purchaseTime")) + ')');
                        dialogText.append("<br>");
                    }
                }

                dialogText.append("<p>");
                dialogText.append(state.getText(36));
            }

            if (!hideHeader) {
                PurchaseState state2 = stringProvider;

                UnlockTask unlockTask = Prefs2.getUnlockTask();
                // A null or empty token shows the same fallback text that an empty settings
                // summary shows below. The purchase time is appended in parentheses only when it
                // is nonzero.
                String token = Prefs2.getTokenStore().queryToken(unlockTask.billingMethod, null);

                dialogText.append("<p><b>");
                dialogText.append(state2.getText(1));
                dialogText.append(":</b><br>");

                if (token == null || token.length() == 0) {
                    dialogText.append(state2.getText(37));
                } else {
                    dialogText.append(token);
                    long purchaseTime = Prefs2.getUnlockTask().getPurchaseTime();
                    if (purchaseTime != 0) {
                        dialogText.append(" (");
                        dialogText.append(new Date(purchaseTime));
                        dialogText.append(")");
                    }
                }

                PurchaseState state3 = stringProvider;
                String settings = Prefs2.defaultTask.getSummary();
                dialogText.append("<p><b>");
                dialogText.append(state3.getText(10));
                dialogText.append(":</b><br>");
                if (settings.length() == 0) {
                    dialogText.append(state3.getText(37));
                } else {
                    dialogText.append(settings);
                }
            }
        }

        // The whole text is published at once, so observers never see a partly built message.
        messageLiveData.setValue(dialogText);
    }
}

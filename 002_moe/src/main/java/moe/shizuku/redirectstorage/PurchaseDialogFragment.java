/*
 * Builds a purchase dialog from one inflated layout. It shows the app's own icon, plus a title,
 * summary and HTML description taken from purchase info held by a lazily created view model.
 * getPurchaseInfo reads the view model's current live data value on every call, so that value and
 * its data must already be present when onCreateDialog runs.
 */
package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class PurchaseDialogFragment extends BaseDialogFragment {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Built on the first get(), through a KeyedFactory given this fragment. onCreateDialog reaches
     * it only by way of getPurchaseInfo.
     */
    public final LazyValue2 lazyViewModel = new LazyValue2<>(
            new KeyedFactory(16, this));

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final DialogBuilder builder = new DialogBuilder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, because the DialogBuilder attaches it later through setView.
        final View content = inflater.inflate(PaymentLayouts.alipay_payment_dialog_purchase, null);
        final Context contentContext = content.getContext();
        final ImageView icon = content.findViewById(android.R.id.icon);
        final TextView title = content.findViewById(android.R.id.title);
        final TextView summary = content.findViewById(android.R.id.summary);
        final TextView webView = content.findViewById(android.R.id.content);
        final TextView button1 = content.findViewById(android.R.id.button1);
        final ApplicationInfo info = contentContext.getApplicationInfo();
        final PackageManager pm = contentContext.getPackageManager();
        icon.setImageDrawable(info.loadIcon(pm));
        title.setText(getPurchaseInfo().getTitle());
        summary.setText(getPurchaseInfo().getSummary());
        // The description is parsed as HTML. The LinkMovementMethod set on the next line lets
        // links in it respond to taps.
        webView.setText(HtmlUtils.fromHtml(getPurchaseInfo().getDescription(), 512, null, null));
        webView.setMovementMethod(LinkMovementMethod.getInstance());
        button1.setOnClickListener(new ClickListener(12, this));
        builder.setView(content);
        return builder.build();
    }

    public final PurchaseInfo getPurchaseInfo() {
        return ((PurchaseData) ((Resource) ((PurchaseViewModel) lazyViewModel.get()).liveData.getValue()).data).info;
    }

}

package moe.shizuku.redirectstorage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * State of the "my purchase" screen: the fragment, the app's title and the views once created.
 */
public final class ContextWrapper {
    public final MyPurchaseFragment fragment;
    public final String title;
    public MyPurchaseBinding binding;

    public ContextWrapper(MyPurchaseFragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    /**
     * The order button: copies the order id to the clipboard.
     */
    public static final class PurchaseClick implements View.OnClickListener {
        public final String orderId;

        public PurchaseClick(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
            if (clipboard != null && orderId != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("order id", orderId));
                Toast.makeText(context, orderId, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

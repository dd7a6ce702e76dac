package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * The last row of an app's rules tab: a button that opens the help on contributing rules.
 */
public final class ExtraOptionItems extends BaseViewHolder4<Object, ExtraOptionItems.ExtraOptionListener>
        implements View.OnClickListener {

    public static final ViewHolderFactory2 VIEW_TYPE = new ViewHolderFactory2(11);

    public interface ExtraOptionListener {
        void showHelp();
    }

    public final ButtonRow binding;

    public ExtraOptionItems(ButtonRow binding) {
        super(binding.layout);
        this.binding = binding;
        binding.button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ExtraOptionListener listener = getListener();
        if (listener != null) {
            listener.showHelp();
        }
    }
}

/*
 * List row showing license status text: clicking the row calls Launcher.INSTANCE.launch, the icon
 * gets a ClickHandler built with this holder, and bind refreshes the title and the icon's
 * visibility.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.TextView;

public final class AppInfoViewHolder extends BaseViewHolder4<Object, ViewState.Callback>
        implements View.OnClickListener {

    public static final ViewHolderFactory3 viewType = new ViewHolderFactory3(7);

    public final ItemViewBinding binding;

    public AppInfoViewHolder(ItemViewBinding binding) {
        super(binding.root);
        View view = binding.root;
        this.binding = binding;

        view.setOnClickListener(this);
        ClickHandler listener = new ClickHandler(5, this);
        binding.icon.setOnClickListener(listener);
    }

    @Override
    public final void onClick(View v) {
        Launcher.INSTANCE.launch(v.getContext(), true, 2);
    }

    @Override
    public final void bind() {
        ItemViewBinding binding = this.binding;
        TextView title = binding.title;
        BaseTask[] tasks = Prefs2.tasks;
        title.setText(LicenseStatus.getStatusText(getContext()));

        // When ProLicense.isProUnlocked() is true the icon is GONE, otherwise VISIBLE, so the
        // check is repeated on every bind.
        boolean visible = ProLicense.isProUnlocked();
        binding.icon.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}

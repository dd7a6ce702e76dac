/*
 * A row holder that shows one of two titles depending on whether its bound Integer equals 1, and
 * opens an ItemInfoDialogFragment when the row is tapped.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class ToggleItemHolder extends BaseAdapter2<Integer, ViewState.Item>
    implements View.OnClickListener {

    public static final ViewType TYPE = new ViewType(10);

    public final ItemViewBinding binding;

    public ToggleItemHolder(ItemViewBinding binding) {
        super(binding.root);
        this.binding = binding;
        binding.root.setOnClickListener(this);
        binding.icon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The cast assumes the view's context resolves to a BaseActivity and throws otherwise.
        BaseActivity baseActivity = (BaseActivity) CoroutineUtils.findActivity(view.getContext());
        new ItemInfoDialogFragment().show(baseActivity.getSupportFragmentManager(), null);
    }

    @Override
    public void bind() {
        // A null value or any value other than 1, such as 0 or 2, selects the first title.
        boolean x = data == null || data != 1;

        ItemViewBinding itemBinding = binding;
        if (x) {
            itemBinding.title.setText(2131821328);
        } else {
            itemBinding.title.setText(2131821327);
        }
    }
}

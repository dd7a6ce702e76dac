package moe.shizuku.redirectstorage;

/**
 * A list row with a check box, made by ViewHolderFactory3 for its own view type 3.
 */
public final class CheckableHolder extends BaseViewHolder<Object> {

    public static final ViewHolderFactory3 FACTORY = new ViewHolderFactory3(3);

    public final ItemBinding2 view;

    public CheckableHolder(ItemBinding2 binding) {
        super(binding.root);
        this.view = binding;
    }
}

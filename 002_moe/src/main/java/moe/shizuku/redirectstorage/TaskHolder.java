package moe.shizuku.redirectstorage;

/**
 * A task card row (icon, title, summary and a close button); no list adds it yet.
 */
public final class TaskHolder extends BaseViewHolder4<Object, Object> {

    public final TaskItemBinding binding;

    public TaskHolder(TaskItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}

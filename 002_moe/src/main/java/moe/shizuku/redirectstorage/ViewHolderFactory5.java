package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates the holder for one view type, each with its own layout. Any type outside 0 to 9 falls
 * back to a plain text holder.
 */
public final class ViewHolderFactory5 implements BaseViewHolder.Factory {
    public final int type;

    public ViewHolderFactory5(int type) {
        this.type = type;
    }

    @Override
    public final BaseViewHolder create(LayoutInflater inflater, RecyclerView recyclerView) {
        switch (type) {
            // Layouts are inflated with attachToRoot false, since the RecyclerView attaches holder
            // views itself.
            case 0: return new HeaderHolders.Holder(inflater.inflate(2131493099, recyclerView, false));
            case 1: return new ClickableTitleHolder(inflater.inflate(2131492994, recyclerView, false));
            case 2: return new SpacerViewHolder(inflater.inflate(2131492911, recyclerView, false));
            case 3: return new SectionViewHolder(inflater.inflate(2131492977, recyclerView, false));
            case 4: return new CheckboxViewHolder(inflater.inflate(2131492983, recyclerView, false));
            case 5: return new GridViewHolder(GridLayouts.inflateGrid(inflater, recyclerView));
            case 6: return new ItemViewHolder(inflater.inflate(2131492903, recyclerView, false));
            case 7: return new DescriptionViewHolder(inflater.inflate(2131492948, recyclerView, false));
            case 8: {
                // The edit button follows the list's enabled state and has no line limit.
                EditButtonHolder holder = new EditButtonViewHolder(inflater.inflate(2131493143, recyclerView, false));
                holder.editButton.setEnabled(recyclerView.isEnabled());
                holder.editButton.setMaxLines(Integer.MAX_VALUE);
                return holder;
            }
            case 9: return new IconViewHolder(inflater.inflate(2131493048, recyclerView, false));
            default: return new TextViewHolder2(inflater.inflate(2131493183, recyclerView, false));
        }
    }
}

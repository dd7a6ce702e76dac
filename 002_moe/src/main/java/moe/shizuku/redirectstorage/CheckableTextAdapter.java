/*
 * A base RecyclerView adapter that shows a list of CharSequence rows in CheckedTextViews, with
 * subclasses supplying isChecked and onItemClick. onCreateViewHolder inflates the row layout given
 * to the constructor and gives the row its own foreground drawable. Both onBindViewHolder
 * overloads take the text from items and the check mark from isChecked, except that a non-empty
 * payload list updates only the check. setItems replaces the list contents in place and rebinds
 * every row.
 */
package moe.shizuku.redirectstorage;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CheckableTextAdapter extends RecyclerView.Adapter {
    
    /**
     * This list instance is kept for the adapter's whole life. setItems edits it rather than
     * replacing it, and getItemCount reads its size.
     */
    public final List<CharSequence> items;
    public final z60<Integer, zm1> clickListener;
    public final int itemLayoutId;
    public final Drawable foreground;
    
    public CheckableTextAdapter(final ArrayList list, final ItemClickCallback clickListener, final int itemLayoutId, final Drawable foreground) {
        this.items = list;
        this.clickListener = clickListener;
        this.itemLayoutId = itemLayoutId;
        this.foreground = foreground;
    }
    
    public abstract void onItemClick(final int position);
    
    public abstract boolean isChecked(final int position);
    
    public void setItems(final ArrayList newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        // With no payload given, every visible row goes through a full bind of both its text and
        // its check.
        this.notifyDataSetChanged();
    }
    
    @Override
    public final int getItemCount() {
        return this.items.size();
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final CheckableTextHolder holder = (CheckableTextHolder) viewHolder;
        final CharSequence text = this.items.get(position);
        final CheckedTextView textView = holder.checkedTextView;
        textView.setText(text);
        textView.setChecked(this.isChecked(position));
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(this.itemLayoutId, viewGroup, false);
        final CheckableTextHolder checkableTextHolder = new CheckableTextHolder(inflate, new ItemClickAction(this));
        // Each item gets its own copy of the foreground drawable so their states stay separate.
        Drawable foreground = null;
        Label_0087: {
            if (this.foreground != null) {
                final Drawable mutate = this.foreground.mutate();
                if (mutate != null) {
                    final Drawable.ConstantState constantState = mutate.getConstantState();
                    if (constantState != null) {
                        foreground = constantState.newDrawable();
                        break Label_0087;
                    }
                }
            }
            // This is reached when the adapter has no foreground drawable, or when mutate or
            // getConstantState returns null. setForeground(null) then leaves the row with no
            // foreground.
            foreground = null;
        }
        inflate.setForeground(foreground);
        return checkableTextHolder;
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n, final List list) {
        final CheckableTextHolder holder = (CheckableTextHolder) viewHolder;
        final CheckedTextView textView = holder.checkedTextView;
        // An empty payload list means a full rebind, done the same way as the two-argument
        // overload. RecyclerView passes an empty list when a change carried no payload.
        if (list.isEmpty()) {
            textView.setText(this.items.get(n));
            textView.setChecked(this.isChecked(n));
        }
        else {
            // Partial update: payloads carry only the new checked state.
            final Iterator<?> iterator = list.iterator();
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                // Payloads of any other type are ignored, and the text is left as it is. If
                // several Booleans are queued, the last one decides: for example, [true, false]
                // leaves the row unchecked.
                if (next instanceof Boolean) {
                    textView.setChecked((Boolean) next);
                }
            }
        }
    }
}

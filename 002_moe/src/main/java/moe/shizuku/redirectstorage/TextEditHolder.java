/*
 * List item holder for a ShareState. It shows a fixed icon, title and summary from resources and
 * renders the state's text in a monospace font inside its edit button. Payload updates only rebind
 * the text, and a click on edit calls the Callback's onChanged.
 */
package moe.shizuku.redirectstorage;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

import moe.shizuku.redirectstorage.widget.EditButton;

public final class TextEditHolder extends moe.shizuku.redirectstorage.BaseHolder<ShareState, moe.shizuku.redirectstorage.TextEditHolder.Callback> {
    /**
     * Single ViewType instance shared by every holder of this kind.
     */
    public static final moe.shizuku.redirectstorage.ViewType viewType = new moe.shizuku.redirectstorage.ViewType(6);

    @Override
    public final Drawable getIcon() {
        View view = this.itemView;
        return view.getResources().getDrawable(2131231021, view.getContext().getTheme());
    }

    @Override
    public final CharSequence getSummary() {
        return this.itemView.getResources().getString(2131821267);
    }

    @Override
    public final CharSequence getTitle() {
        return this.itemView.getResources().getString(2131821268);
    }

    public TextEditHolder(View view) {
        super(view);
    }

    @Override
    public final void bindPayloads(List<Object> payloads) {
       bindText();
    }

    @Override
    public final void bindText() {
        super.bindText();
        ShareState state = this.item;
        EditButton button = this.editButton;
        // A null text clears the button's content instead of being formatted.
        if (state.text != null) {
            button.setContentText(HtmlUtils.fromHtml(String.format("<font face=\"monospace\">%s</font>", state.text)));
        } else {
            button.setContentText(null);
        }
    }

    @Override
    public final void onEditClick() {
        getCallback().onChanged();
    }

    public interface Callback {
        void onChanged();
    }
}

package moe.shizuku.redirectstorage;

import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;


/**
 * The views of a list row with an icon, a title and summary, notes (detail, warning, lock, badge)
 * and its switches and buttons. title and titleView are one view, as are summary and subtitleView.
 */
public final class ItemBinding2 {

    public final View root;
    public final View content;
    public final View container;
    public final ImageView icon;
    public final TextView title;
    public final TextView titleView;
    public final TextView summary;
    public final TextView subtitleView;
    public final View detailView;
    public final TextView warningView;
    public final View warning;
    public final View lockView;
    public final View badge;
    public final View extra;
    public final View actionView;
    public final CheckBox checkBox;
    public final CompoundButton toggle;
    public final CompoundButton switchWidget;

    public ItemBinding2(View root) {
        this.root = root;
        content = root.findViewById(R.id.content);
        container = root.findViewById(R.id.container);
        icon = root.findViewById(android.R.id.icon);
        title = root.findViewById(android.R.id.title);
        titleView = title;
        summary = root.findViewById(android.R.id.summary);
        subtitleView = summary;
        detailView = root.findViewById(R.id.detail);
        warningView = root.findViewById(R.id.warning_text);
        warning = root.findViewById(R.id.warning);
        lockView = root.findViewById(R.id.lock);
        badge = root.findViewById(R.id.badge);
        extra = root.findViewById(R.id.extra);
        actionView = root.findViewById(R.id.action);
        checkBox = root.findViewById(android.R.id.checkbox);
        toggle = root.findViewById(R.id.toggle);
        switchWidget = root.findViewById(android.R.id.switch_widget);
    }

    public static ItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        return new ItemBinding2(inflater.inflate(R.layout.item_binding2, parent, false));
    }

    /** Shows text as the summary. */
    public void setText(CharSequence text) {
        summary.setText(text);
    }

    /** Shows the string resId as the summary. */
    public void setText(int resId) {
        summary.setText(resId);
    }
}

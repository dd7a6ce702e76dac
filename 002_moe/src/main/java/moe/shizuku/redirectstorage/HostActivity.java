package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The first row of an app's rules tab: the app's icon, name and package. For an app that other
 * apps may not see (hidden or pinned) it has a button that explains why (ClickHandler kind 2).
 */
public final class HostActivity extends BaseViewHolder<AppInfo> {

    public static final BaseViewHolder.Factory FACTORY = (inflater, parent) ->
            new HostActivity(inflater.inflate(R.layout.rule_list_app_header, parent, false));

    public final ImageView icon;
    public final TextView title;
    public final TextView summary;
    public final View button;

    public HostActivity(View itemView) {
        super(itemView);
        icon = itemView.findViewById(android.R.id.icon);
        title = itemView.findViewById(android.R.id.title);
        summary = itemView.findViewById(android.R.id.summary);
        button = itemView.findViewById(android.R.id.button1);
        button.setOnClickListener(new ClickHandler(2, this));
    }

    @Override
    public void onRecycle() {
        AppInfo info = data;
        title.setText(info.title);
        summary.setText(info.packageInfo.packageName);
        if (info.getApplicationInfo() != null) {
            BitmapLoader.loadIconInto(getContext(), info.getApplicationInfo(), info.packageInfo.userId, icon);
        }
        button.setVisibility(info.isHidden() || info.isPinned() ? View.VISIBLE : View.GONE);
    }
}

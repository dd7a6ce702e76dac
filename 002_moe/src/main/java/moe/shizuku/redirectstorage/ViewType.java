package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * The row factory of one view type; type picks the holder and its layout.
 */
public final class ViewType implements BaseViewHolder.Factory {
    public final int type;

    public ViewType(int type) {
        this.type = type;
    }

    @Override
    public BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
        switch (type) {
            case 0:
                return new MountDirsViewHolder(ItemBinding2.inflate(inflater, parent));
            case 2:
                return new RedirectViewHolder(RedirectItemBinding.inflate(inflater, parent));
            case 3:
                return new ItemViewHolder(inflater.inflate(R.layout.item_title_large, parent, false));
            case 7: {
                View view = inflater.inflate(R.layout.item_file_monitor, parent, false);
                return new FileMonitorViewHolder(new ItemViewHolder5((LinearLayout) view,
                        (ImageView) view.findViewById(android.R.id.icon),
                        (TextView) view.findViewById(android.R.id.title),
                        (TextView) view.findViewById(android.R.id.summary),
                        (TextView) view.findViewById(R.id.time),
                        (TextView) view.findViewById(R.id.detail),
                        (TextView) view.findViewById(R.id.status),
                        (TextView) view.findViewById(R.id.action),
                        (TextView) view.findViewById(R.id.footer)));
            }
            case 11: {
                View view = inflater.inflate(R.layout.item_button_row, parent, false);
                return new HolderAdapter(new ButtonRow((LinearLayout) view, (MaterialButton) view.findViewById(android.R.id.button1)));
            }
            case 13:
                return new TextViewHolder2(inflater.inflate(R.layout.item_label, parent, false));
            default:
                throw new IllegalArgumentException("no rows of view type " + type);
        }
    }
}

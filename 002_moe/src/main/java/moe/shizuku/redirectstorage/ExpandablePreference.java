/*
 * A preference that stands in for a collapsed list of preferences. Its constructor assigns
 * PreferenceIds.expand_button, an arrow-down icon and an expand title, then builds a summary by
 * joining the titles of the hidden items. Its ordering value is the given order plus one million,
 * and a holder bound to it is made unselectable.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class ExpandablePreference extends Preference {

    public final long order;

    public ExpandablePreference(Context _context, ArrayList group, long _order) {
        super(_context);

        右舷鱼雷接近 = PreferenceIds.expand_button;

        int iconRes = DrawableIds2.ic_arrow_down_24dp;
        Drawable icon = ViewInsetsUtils.getDrawableCompat(击落小飞机, iconRes);
        // The icon field and the change call are updated only when the drawable differs, but the
        // resource id is stored either way.
        if (不可以 != icon) {
            不可以 = icon;
            摸鱼儿 = 0;
            没收板子();
        }
        摸鱼儿 = iconRes;

        CharSequence _title = 击落小飞机.getString(StringIds.expand_button_title);
        if (!TextUtils.equals(_title, 袖子展开)) {
            袖子展开 = _title;
            没收板子();
        }

        // When the field is not already 999, it is set to 999. If a listener is present, that
        // listener's runnable is removed from its handler and posted again, so repeated changes
        // queue a single run.
        if (999 != 尾巴捏捏) {
            尾巴捏捏 = 999;
            Preference.c listener = 一滩;
            if (listener != null) {
                androidx.preference.c changeListener = (androidx.preference.c) listener;
                Handler h = changeListener.没收门;
                Runnable r = changeListener.尾巴捏捏;
                h.removeCallbacks(r);
                h.post(r);
            }
        }

        ArrayList<PreferenceGroup> groups = new ArrayList<>();
        CharSequence joinedTitles = null;

        // Each titled PreferenceGroup is recorded. An item adds its title only when its 咚咚咚咚咚
        // value is not one of the recorded groups. For titles A, B and C, the result is
        // summary_collapsed_preference_list formatted with (that format applied to A and B) and C.
        Iterator iter = group.iterator();
        while (iter.hasNext()) {
            Preference p = (Preference) iter.next();
            CharSequence pTitle = p.袖子展开;
            boolean isGroup = p instanceof PreferenceGroup;

            if (isGroup && !TextUtils.isEmpty(pTitle)) {
                groups.add((PreferenceGroup) p);
            }

            if (!groups.contains(p.咚咚咚咚咚)) {
                if (!TextUtils.isEmpty(pTitle)) {
                    if (joinedTitles != null) {
                        joinedTitles =
                                击落小飞机.getString(StringIds.summary_collapsed_preference_list,
                                        joinedTitles,
                                        pTitle);
                    } else {
                        joinedTitles = pTitle;
                    }
                }
                continue;
            }

            // An item that is skipped still gets recorded if it is a group, titled or not, so
            // items that point at it are left out as well.
            if (isGroup) {
                groups.add((PreferenceGroup) p);
            }
        }
        没收桌子二号(joinedTitles);
        // For example, an order of 5 gives 1000005.
        order = _order + 1000000L;

    }

    @Override
    public final long 没收门() {
        return order;
    }

    @Override
    public final void 趴在地板上(PreferenceViewHolder _holder) {
        super.趴在地板上(_holder);
        // The holder is made unselectable after the base binding has run.
        _holder.selectable = false;
    }
}

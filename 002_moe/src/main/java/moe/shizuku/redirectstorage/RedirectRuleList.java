/*
 * Builds the rows of a list showing redirect rules: a formatted header text, a fixed layout row,
 * then either an empty-section row or one row per rule. Each row gets a stable id. The nested
 * parcelable rule carries an observer, a file list and an enabled flag. Its parcel constructor
 * must read these fields in the same order that writeToParcel writes them.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import moe.shizuku.redirectstorage.utils.SizeTagHandler;

public final class RedirectRuleList extends BaseList {
    public final Context context;
    /**
     * A null value means no rules are loaded, and rebuildItems then shows the empty section. An
     * empty list shows neither rules nor the empty section.
     */
    public List<RedirectRule> items;

    public static final class RedirectRule implements Parcelable {
        public static final Creator<RedirectRule> CREATOR = new Creator<RedirectRule>() {
            @Override
            public final RedirectRule[] newArray(int size) {
                return new RedirectRule[size];
            }

            @Override
            public final RedirectRule createFromParcel(Parcel source) {
                return new RedirectRule(source);
            }
        };
        public final List<File> files;
        public final ObserverInfo observer;
        /**
         * New rules start disabled, and the flag survives a parcel round trip.
         */
        public boolean enabled = false;

        @Override
        public final int describeContents() {
            return 0;
        }

        public RedirectRule(ObserverInfo observer, ArrayList<File> files) {
            this.observer = observer;
            this.files = files;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // The write order is observer, file strings, then the enabled byte. The Parcel
            // constructor depends on exactly this sequence.
            dest.writeParcelable(this.observer, flags);
            CallbackAdapter callbackAdapter = new CallbackAdapter(3);
            // Parcel stores strings, not File objects, so each file is mapped to a string through
            // the adapter before writing.
            dest.writeStringList((List) CollectionsKt.map(this.files, callbackAdapter::apply));
            dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        }

        public RedirectRule(Parcel in) {
            ObserverInfo parcelable = in.readParcelable(ObserverInfo.class.getClassLoader());
            // A missing observer or file list throws NullPointerException instead of producing a
            // half-built rule.
            Objects.requireNonNull(parcelable);
            this.observer = parcelable;
            ArrayList<String> createStringArrayList = in.createStringArrayList();
            Objects.requireNonNull(createStringArrayList);
            this.files = (List) CollectionsKt.map(createStringArrayList, new ValueMapper(5)::apply);
            // Any nonzero byte reads back as enabled.
            this.enabled = in.readByte() != 0;
        }
    }

    public RedirectRuleList(Context context) {
        this.context = context;
        // Stable ids let rows keep their identity across rebuilds. The ids come from the third
        // argument of each addItem call.
        setHasStableIds(true);
        rebuildItems();
    }

    /**
     * Call this after replacing items. clearItems runs first so that rows from the previous build
     * are not duplicated.
     */
    public final void rebuildItems() {
        clearItems();
        // Fixed rows use ids 1 and 2, and the empty section uses 3.
        addItem(TextViewHolder2.TYPE_TEXT, HtmlUtils.fromHtml(this.context.getString(2131820992), 0, null, SizeTagHandler.getInstance()), 1L);
        addItem(LayoutViewHolder.ITEM_FACTORY, null, 2L);
        List<RedirectRule> list = this.items;
        if (list == null) {
            addItem(EmptySection.FACTORY, null, 3L);
        } else {
            // A rule's id is 100 plus its hashCode, so a hashCode of 42 gives id 142. RedirectRule
            // does not override hashCode, so the id follows object identity, and a rule recreated
            // from a parcel gets a new id.
            int offset = 100;
            for (RedirectRule item : list) {
                addItem(ViewHolderInvoker.ITEM, item, offset + item.hashCode());
            }
        }
        notifyItemsChanged();
    }
}

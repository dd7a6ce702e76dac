/*
 * A preference that shows text entries in a simple popup menu and stores the chosen entry's int
 * value rather than a string. The constructor reads entries and int values from ListPreference
 * attributes, the summary format from Preference attributes, and the popup style and theme from
 * SimpleMenuPreference attributes. onBindViewHolder records the row views that onClick needs to
 * place the menu, so the row must be bound before it is clicked. A chosen menu index is mapped to
 * the int at the same position and passed to setValue, which persists it.
 */
package moe.shizuku.redirectstorage.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.preference.Preference;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.PreferenceViewHolder;

import moe.shizuku.redirectstorage.MultiListener;
import rikka.preference.simplemenu.SimpleMenuPopupWindow;

public class IntegerSimpleMenuPreference extends Preference {

    public final SimpleMenuPopupWindow menu;
    /**
     * entries and entryValues are parallel arrays: the label at index i stands for the int at
     * index i.
     */
    public final CharSequence[] entries;
    public final int[] entryValues;
    /**
     * A String.format pattern that receives the current entry's label, kept in step with
     * setSummary.
     */
    public String summaryFormat;
    public int value;
    /**
     * False until the first setValue, so the first value is persisted even when it equals the
     * default 0.
     */
    public boolean valueSet;
    public View itemView;
    public View emptyView;

    @SuppressLint("RestrictedApi")
    public IntegerSimpleMenuPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.obtainStyledAttributes(attrs, androidx.preference.R.styleable.ListPreference, defStyleAttr, defStyleRes);

        entries = TypedArrayUtils.getTextArray(a, androidx.preference.R.styleable.ListPreference_entries, androidx.preference.R.styleable.ListPreference_android_entries);
        // Uses the app attribute, then the android attribute, then 0; an entryValues array must be
        // supplied, or getIntArray(0) throws Resources.NotFoundException.
        int entryValuesResId = a.getResourceId(androidx.preference.R.styleable.ListPreference_entryValues, a.getResourceId(androidx.preference.R.styleable.ListPreference_android_entryValues, 0));
        entryValues = a.getResources().getIntArray(entryValuesResId);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, androidx.preference.R.styleable.Preference, defStyleAttr, defStyleRes);
        summaryFormat = TypedArrayUtils.getString(a, androidx.preference.R.styleable.Preference_summary, androidx.preference.R.styleable.Preference_android_summary);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, rikka.preference.simplemenu.R.styleable.SimpleMenuPreference, defStyleAttr, defStyleRes);
        int popupMenuStyle = a.getResourceId(rikka.preference.simplemenu.R.styleable.SimpleMenuPreference_android_popupMenuStyle, rikka.preference.simplemenu.R.style.Widget_Preference_SimpleMenuPreference_PopupMenu);
        int popupTheme = a.getResourceId(rikka.preference.simplemenu.R.styleable.SimpleMenuPreference_android_popupTheme, rikka.preference.simplemenu.R.style.ThemeOverlay_Preference_SimpleMenuPreference_PopupMenu);
        // The popup is built from the themed context, so its views inflate with the popup theme.
        if (popupTheme != 0) {
            context = new ContextThemeWrapper(context, popupTheme);
        }
        menu = new SimpleMenuPopupWindow(context, attrs, 0, popupMenuStyle);
        a.recycle();
        // The menu reports a position in entries, which is mapped to the int at the same index and
        // set if the change listener takes it.
        menu.setOnItemClickListener(new MultiListener(1, this));
    }

    public IntegerSimpleMenuPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, rikka.preference.simplemenu.R.style.Preference_SimpleMenuPreference);
    }

    public IntegerSimpleMenuPreference(Context context, AttributeSet attrs) {
        this(context, attrs, rikka.preference.simplemenu.R.attr.simpleMenuPreferenceStyle);
    }

    public IntegerSimpleMenuPreference(Context context) {
        this(context, null);
    }

    private void onMenuItemClick(int index) {
        // The index comes from the menu's position in entries, so it must also be valid in
        // entryValues.
        setValue(entryValues[index]);
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        // Returns 1 when the XML default is not defined.
        return a.getInt(index, 1);
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        // A null default becomes 0; a stored value takes precedence over it. For example, with 3
        // stored and a default of 1, value becomes 3.
        setValue(getPersistedInt((Integer) (defaultValue == null ? 0 : defaultValue)));
    }

    public static final class SavedState extends Preference.BaseSavedState {
        public int value;

        public SavedState(Parcel source) {
            super(source);
            value = source.readInt();
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Persistent values are restored from storage, so only the superclass state is saved.
        if (isPersistent()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = value;
        return myState;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState carries a value; any other state goes to the superclass
        // unchanged.
        if (!state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }

    @Override
    public final CharSequence getSummary() {
        int value = this.value;
        int valueIndex = -1;
        if (entryValues != null) {
            // Searches from the end, so duplicates resolve to the last index. With entryValues
            // {0,1,1}, entries {"A","B","C"}, value 1 and format "Mode: %s", the result is "Mode:
            // C"; an unlisted value gives "Mode: ".
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i] == value) {
                    valueIndex = i;
                    break;
                }
            }
        }

        CharSequence entry = valueIndex >= 0 && entries != null
                ? entries[valueIndex]
                : null;
        if (summaryFormat == null) {
            // With no format, the summary comes from the superclass.
            return super.getSummary();
        }
        return String.format(summaryFormat, entry == null ? "" : entry);
    }

    @Override
    public final void onClick() {
        if (entries == null || entries.length == 0) {
            return;
        }
        SimpleMenuPopupWindow menu = this.menu;
        if (menu == null) {
            return;
        }
        menu.setEntries(entries);
        int value = this.value;
        int valueIndex = -1;
        if (entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i] == value) {
                    valueIndex = i;
                    break;
                }
            }
        }
        // Passes -1 when the value is not in entryValues.
        menu.setSelectedIndex(valueIndex);
        // itemView and emptyView are set by onBindViewHolder; the empty view's x position is the
        // horizontal offset for the menu.
        menu.show(itemView, ((View) itemView.getParent()), (int) emptyView.getX());
    }

    @Override
    public final void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Keeps summaryFormat equal to the new summary, so later getSummary calls format with it;
        // null clears it and falls back to the superclass summary.
        if (summary == null && summaryFormat != null) {
            summaryFormat = null;
        } else if (summary != null && !summary.equals(summaryFormat)) {
            summaryFormat = summary.toString();
        }
    }

    /**
     * From the initial state, setValue(0) persists 0 without notifying; setValue(2) then persists
     * and calls notifyChanged; a second setValue(2) does nothing.
     */
    public final void setValue(int value) {
        boolean changed = this.value != value;
        if (changed || !valueSet) {
            this.value = value;
            valueSet = true;
            persistInt(value);
            if (changed) {
                notifyChanged();
            }
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        itemView = holder.itemView;
        emptyView = itemView.findViewById(android.R.id.empty);
        // onClick reads this view's x position, so a layout without it fails here at bind time
        // instead of on click.
        if (emptyView == null) {
            throw new IllegalStateException("SimpleMenuPreference item layout must contain" +
                    "a view id is android.R.id.empty to support iconSpaceReserved");
        }
    }
}

/*
 * Lets the user pick a file-extension filter and turns the chosen extensions into a regular
 * expression that is handed to a parent ShareFragment through applyPattern. The outer dialog shows
 * the filter options. The include and exclude dialogs share FormatDialogBase, which keeps a
 * deduplicated extension list, shows it through FormatAdapter and enables OK only while the list
 * is non-empty. New extensions come from AddFormatDialog, which sends the typed text in an Intent
 * with ACTION_ADD_ITEM. FormatDialogBase registers receivers for that action and for adapter item
 * and footer clicks in onCreate. On OK, the subclass escapes each extension with escapeRegex and
 * builds either a matching pattern or a negative-lookbehind pattern.
 */
package moe.shizuku.redirectstorage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class FormatFilterDialog extends BaseAlertDialogFragment {

    public static final List<String> IMAGE_FORMATS = Arrays.asList("jpg", "bmp", "gif", "png", "webp", "jpeg");
    /**
     * escapeRegex puts a backslash before every character in this list.
     */
    public static final List<Character> REGEX_SPECIAL_CHARS = Arrays.asList('$', '(', ')', '*', '+', '.', '[', ']', '?', '\\', '^', '{', '}', '|', '!', '_');

    /**
     * Escapes a string for literal use in a regex by putting a backslash before each character
     * found in REGEX_SPECIAL_CHARS and keeping all other characters as they are. For example,
     * tar.gz becomes tar\.gz and c++ becomes c\+\+. An empty string gives an empty result.
     */
    public static String escapeRegex(String value) {
        ArrayList<String> arrayList = new ArrayList<>(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean contains = false;
            // Scans the special-character list in order and stops at the first match.
            Iterator<Character> iterator = REGEX_SPECIAL_CHARS.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (c == iterator.next()) {
                    contains = true;
                    break;
                }
            }
            // Index i equals the current size at this point, so this appends the parts in order.
            arrayList.add(i, contains ? "\\" + c : "" + c);
        }
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> partIterator = arrayList.iterator();
        while (partIterator.hasNext()) {
            stringBuilder.append(partIterator.next());
        }
        return stringBuilder.toString();
    }

    @Override
    public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
        builder.setTitle(2131821284);
        // Option labels come from R.array.format_filter_options, and taps go to
        // DialogClickListener2 together with this fragment.
        builder.setItems(R.array.format_filter_options, new DialogClickListener2(3, this));
        builder.setNegativeButton(android.R.string.cancel, null);
    }

    public static final class IncludeFormatsDialog extends FormatDialogBase {

        /**
         * Joins the escaped extensions with | into one group anchored at the end, so [jpg, png]
         * gives .+\.(jpg|png)$, which needs at least one character before the last dot. A null
         * list throws NullPointerException and an empty list throws IllegalArgumentException.
         */
        public static String buildIncludePattern(List<String> list) {
            Objects.requireNonNull(list, "Formats cannot be null.");
            if (list.isEmpty()) {
                throw new IllegalArgumentException("Formats cannot be empty");
            }
            StringBuilder sb = new StringBuilder();
            int i = 0;
            // Entries are taken in order up to the first empty one. If the first entry is empty,
            // the group stays empty and the result is .+\.()$.
            while (i < ((List) list).size() && !TextUtils.isEmpty(list.get(i))) {
                sb.append(escapeRegex(list.get(i)));
                // The bar goes only between entries, so a list read to the end has no trailing
                // separator.
                if (i + 1 < ((List) list).size()) {
                    sb.append("|");
                }
                i++;
            }
            return ".+\\.(" + sb + ")$";
        }

        @Override
        public final void applyFormats(List<String> list) {
            Fragment fragment = getParentFragment();
            // Only a ShareFragment parent receives the pattern; under any other parent, OK does
            // nothing.
            if (fragment instanceof ShareFragment) {
                ((ShareFragment) fragment).applyPattern(buildIncludePattern(list));
            }
        }

        @Override
        public final CharSequence getSummary() {
            return getString(2131821282);
        }
    }

    public static final class ExcludeFormatsDialog extends FormatDialogBase {

        /**
         * Builds a pattern that matches names not ending in any listed extension: [jpg, png] gives
         * .+(?<!\.jpg|\.png)$, because the dot is escaped together with each extension. The null
         * and empty checks run only when the parent is a ShareFragment.
         */
        @Override
        public final void applyFormats(List<String> list) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof ShareFragment) {
                ShareFragment shareFragment = (ShareFragment) fragment;
                Objects.requireNonNull(list, "Formats cannot be null.");
                if (list.isEmpty()) {
                    throw new IllegalArgumentException("Formats cannot be empty");
                }
                StringBuilder sb = new StringBuilder();
                Iterator<String> iterator = list.iterator();
                while (true) {
                    // next() is called before hasNext(); the empty check above guarantees there is
                    // a first element.
                    String format = iterator.next();
                    // Stops at the first empty entry, the same way buildIncludePattern does.
                    if (TextUtils.isEmpty(format)) {
                        break;
                    }
                    sb.append(escapeRegex("." + format));
                    // The separator is added only when another entry follows.
                    if (!iterator.hasNext()) {
                        break;
                    }
                    sb.append("|");
                }
                shareFragment.applyPattern(".+(?<!" + sb + ")$");
            }
        }

        @Override
        public final CharSequence getSummary() {
            return getString(2131821279);
        }
    }

    /**
     * Shared body of the include and exclude dialogs. Subclasses supply applyFormats for the OK
     * action and getSummary for the text shown above the list.
     */
    public static abstract class FormatDialogBase extends BaseAlertDialogFragment {

        /**
         * Holds the current extensions. setFormats replaces it with a deduplicated copy, and the
         * adapter holds this same list object.
         */
        public ArrayList<String> formats;

        public final FormatAdapter adapter = new FormatAdapter();
        public RecyclerView recyclerView;
        public TextView summaryView;

        public abstract void applyFormats(List<String> list);

        public abstract CharSequence getSummary();

        @Override
        public final int getLayoutResId() {
            return 2131493144;
        }

        /** Adds a format that the add dialog sent (its ADD_ITEM broadcast). */
        public final void addFormat(String format) {
            // Copies the list first, so the current list is not changed in place before setFormats
            // rebuilds it.
            ArrayList<String> list = new ArrayList<>(formats);
            list.add(format);
            setFormats(list);
        }

        public final void setFormats(List<String> list) {
            // Passing the list through a HashSet drops duplicates but loses the given order, so
            // [jpg, png, jpg] may come back as [png, jpg]. A null list throws NullPointerException
            // here.
            this.formats = new ArrayList<>(new HashSet(list));

            adapter.items = this.formats;
            adapter.refresh();
            // The button is null until the dialog exists, so onDialogCreated also sets the enabled
            // state.
            if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(this.formats != null && !this.formats.isEmpty());
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (savedInstanceState != null) {
                // Restores the list that onSaveInstanceState wrote under the same key.
                formats = savedInstanceState.getStringArrayList("moe.shizuku.redirectstorage.state.FORMATS");
            } else {
                formats = new ArrayList<>();
            }

            // Each binding pairs an action string with a receiver. The two click actions are built
            // from the nested FormatAdapter class names, so a sender must use the same
            // class-name-based strings, and renaming those classes changes them.
            FormatItemClickCallback itemCallback = new FormatItemClickCallback(8, this);
            String itemAction = String.format("%s.action.ON_CLICK", FormatAdapter.ItemAction.class.getName());
            ClickActionReceiver itemReceiver = new ClickActionReceiver(15, itemCallback);
            addListener(new ActionBinding(itemAction, itemReceiver));
            FooterClickCallback footerCallback = new FooterClickCallback(1, this);
            String footerAction = String.format("%s.action.ON_CLICK", FormatAdapter.FooterAction.class.getName());
            ActionReceiver footerReceiver = new ActionReceiver(9, footerCallback);
            addListener(new ActionBinding(footerAction, footerReceiver));
            // Additions arrive on AddFormatDialog's action, and this fragment handles them.
            String addAction = AddFormatDialog.ACTION_ADD_ITEM;
            ActionReceiver addReceiver = new ActionReceiver(1, this);
            addListener(new ActionBinding(addAction, addReceiver));
        }

        @Override
        public final void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            // Writes a fresh ArrayList copy of formats under the FORMATS key. When formats is
            // null, the value held by OptionalList.EMPTY is written instead.
            ArrayList formats = this.formats;
            OptionalList optional = OptionalList.EMPTY;
            Object value = (formats != null ? new OptionalList(formats) : optional).value;
            if (value != null) {
                // store a copy rather than the live list
                Collection collection = (Collection) value;
                ArrayList copy = new ArrayList<>(collection);
                optional = new OptionalList(copy);
            }
            outState.putStringArrayList("moe.shizuku.redirectstorage.state.FORMATS", (ArrayList) optional.value);
        }

        @Override
        public final void onDialogCreated(AlertDialog dialog) {
            // Sets the first OK state once the buttons exist: enabled only for a non-empty list.
            if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(this.formats != null && !this.formats.isEmpty());
            }
        }

        @Override
        public final void onDialogViewCreated(AlertDialog dialog, View contentView, Bundle savedInstanceState) {
            summaryView = contentView.findViewById(android.R.id.summary);
            recyclerView = contentView.findViewById(android.R.id.list);

            RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);
            // The adapter is attached before setFormats below, so the refresh there reaches a
            // bound list view.
            recyclerView.setAdapter(adapter);
            summaryView.setText(getSummary());
            // This also runs deduplication again on a list restored from saved state.
            setFormats(formats);
        }

        @Override
        public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
            builder.setTitle(2131821283);
            // The lambda reads the formats field at click time, so it applies the list as edited,
            // not the list as it was when the builder ran.
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> applyFormats(formats));
            builder.setNegativeButton(android.R.string.cancel, null);
        }

        public static class AddFormatDialog extends TextInputDialogFragment {

            /**
             * Built from the class name; FormatDialogBase registers on this same string to receive
             * additions.
             */
            public static final String ACTION_ADD_ITEM = AddFormatDialog.class.getName() + ".action.ADD_ITEM";
            /**
             * One shared filter instance serves every AddFormatDialog.
             */
            public static final FormatInputFilter INPUT_FILTER = new FormatInputFilter();

            public ArrayList<String> existingFormats;

            @Override
            public final void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The extensions already in the list. The caller must put them under this key, and
                // requireArguments throws IllegalStateException when no arguments were set.
                existingFormats = requireArguments().getStringArrayList("moe.shizuku.redirectstorage.extra.DATA");
            }

            public final void updateButtonState() {
                if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    String text = getText();
                    // OK is enabled only for non-empty text that is not already in
                    // existingFormats. getText strips a leading dot first, so .jpg counts as a
                    // duplicate of jpg.
                    boolean enabled = !TextUtils.isEmpty(text) && !existingFormats.contains(text);
                    getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
                }
            }

            @Override
            public final void onDialogViewCreated(AlertDialog dialog, View contentView, Bundle savedInstanceState) {
                super.onDialogViewCreated(dialog, contentView, savedInstanceState);

                getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                getEditText().setImeOptions(EditorInfo.IME_FLAG_FORCE_ASCII);
                // Input must pass INPUT_FILTER and is capped at 20 characters.
                getEditText().setFilters(new InputFilter[]{INPUT_FILTER, new InputFilter.LengthFilter(20)});
                getEditText().setSingleLine();

                // Checks the OK state again on every edit.
                getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public final void onTextChanged(CharSequence s, int start, int before, int count) {
                        updateButtonState();
                    }

                    @Override
                    public final void afterTextChanged(Editable s) {
                    }
                });
                // The autofill framework exists only from API 26 on.
                if (Build.VERSION.SDK_INT >= 26) {
                    AutofillUtils.disableAutofill(getEditText());
                }
                // Shows the hint text below the field, parsed from HTML.
                this.binding.textView.setVisibility(View.VISIBLE);
                this.binding.textView.setText(HtmlUtils.fromHtml(getString(2131821276)));
            }

            @Override
            public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
                super.configureBuilder(builder, savedInstanceState);
                builder.setTitle(2131821277);
            }

            /**
             * Strips one leading dot, so .jpg and jpg give the same extension, and ..jpg becomes
             * .jpg. Empty or null text is returned unchanged.
             */
            @Override
            public final String getText() {
                String text = super.getText();
                if (TextUtils.isEmpty(text)) {
                    return text;
                }
                return text.startsWith(".") ? text.substring(1) : text;
            }

            @Override
            public final void onDialogReady() {
                getBroadcastManager().sendBroadcast(new Intent(ACTION_ADD_ITEM)
                        .putExtra("moe.shizuku.redirectstorage.extra.DATA", getText()));
            }

            @Override
            public final void onDialogCreated(AlertDialog dialog) {
                // Sets the first button state, so OK starts disabled while the field is empty.
                updateButtonState();
            }
        }
    }
}

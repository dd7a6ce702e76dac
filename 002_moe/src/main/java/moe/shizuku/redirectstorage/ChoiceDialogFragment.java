/*
 * Shows a single-choice dialog of folder titles loaded from the app's assets, with one extra entry
 * at the top. onCreate loads the texts and restores the chosen value and index. configureBuilder
 * turns the title map into the parallel keys and values lists and builds the list view.
 * onSaveInstanceState writes the value and index back under the same keys that onCreate reads. The
 * selection handler and the OK button's listener both receive this fragment itself.
 */
package moe.shizuku.redirectstorage;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;

import moe.shizuku.redirectstorage.model.AppRecommendationTexts;
import rikka.widget.borderview.BorderRecyclerView;

public final class ChoiceDialogFragment extends BaseAlertDialogFragment {
    public static final int NO_SELECTION = 0;

    public ArrayList keys; // preset keys are prefixed with "@"
    public ArrayList values;
    public String defaultValue;
    public String selectedValue;
    /**
     * -1 means no index is known yet; configureBuilder then derives it from selectedValue.
     */
    public int selectedIndex = -1;
    public ChoiceAdapter adapter;

    public interface OnChoiceSelectedListener {
        void onSelected(String value);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppRecommendationTexts.Companion.loadFromAssets(requireContext());
        
        String defaultVal = requireArguments().getString("moe.shizuku.redirectstorage.extra.value");
        defaultValue = defaultVal != null ? defaultVal : "";

        // A value saved before recreation wins over the argument, so a choice made before a
        // rotation survives; with neither, the value falls back to the argument or the empty
        // string.
        String valueFromSaved = savedInstanceState != null 
            ? savedInstanceState.getString("moe.shizuku.redirectstorage.extra.value") 
            : null;
        selectedValue = valueFromSaved != null ? valueFromSaved : defaultValue;

        // The index is restored only from saved state; on first creation it stays -1.
        selectedIndex = savedInstanceState != null 
            ? savedInstanceState.getInt("moe.shizuku.redirectstorage.extra.choice", selectedIndex) 
            : selectedIndex;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        String savedValue = selectedValue != null ? selectedValue : null;
        outState.putString("moe.shizuku.redirectstorage.extra.value", savedValue);
        outState.putInt("moe.shizuku.redirectstorage.extra.choice", selectedIndex);
    }

    @Override
    public final void configureBuilder(final DialogBuilder builder, Bundle contentState) {
        // Expects AppRecommendationTexts.instance to have been set by loadFromAssets in onCreate.
        AppRecommendationTexts texts = AppRecommendationTexts.instance;
        // Each key of the folder-title map gets an "@" prefix, so "music" becomes "@music";
        // collectionSizeOrDefault presizes the list to the key count, or to 10 when the iterable
        // is not a Collection.
        Iterable keySet = (texts != null ? AppRecommendationTexts.getExportFolderTitle(texts) : null).keySet();
        ArrayList keyList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keySet, 10));
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            keyList.add("@" + (String) iterator.next());
        }
        keys = new ArrayList<>(keyList);

        AppRecommendationTexts texts2 = AppRecommendationTexts.instance;
        // Display texts come from the same map's values, so keys and values line up by position
        // only because a map's keySet and values iterate in the same order.
        Iterable presetTexts = (texts2 != null ? AppRecommendationTexts.getExportFolderTitle(texts2) : null).values();
        ArrayList valueList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(presetTexts, 10));
        for (AppRecommendationTexts.PresetText text : (Iterable<AppRecommendationTexts.PresetText>) presetTexts) {
            valueList.add(text.getText());
        }
        values = new ArrayList<>(valueList);

        // Slot 0 holds the non-preset entry: a custom value such as "/sdcard/x" is inserted as
        // both key and label, while a preset selection inserts an empty key with a string-resource
        // label. The empty default also takes the first branch, giving key "" and label "".
        if (!StringsKt.startsWith(selectedValue, "@", false)) {
            keys.add(0, selectedValue);
            values.add(0, selectedValue);
        } else {
            keys.add(0, "");
            values.add(0, getString(2131820937));
        }

        // Worked example: presets a and b with selectedValue "@b" give keys ["", "@a", "@b"] and
        // index 2; a custom value lands at index 0; a preset value missing from the map leaves -1.
        if (selectedIndex == -1) {
            selectedIndex = keys.indexOf(selectedValue);
        }

        builder.setTitle(2131821265);
        builder.setPositiveButton(android.R.string.ok, new ActionClickListener2(2, this));
        builder.setNegativeButton(android.R.string.cancel, null);

        ArrayList itemsList = values;
        
        int selectedIdx = selectedIndex;
        
        SelectionHandler selectionHandler = new SelectionHandler(this);
        Context context = builder.getContext();
        // Uses the single-choice row layout from the AlertDialog theme so the rows match a
        // standard dialog; 0 is passed on when the attribute is unset.
        TypedArray typedArray = context.obtainStyledAttributes(
            null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        int layoutRes = typedArray.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, 0);
        typedArray.recycle();

        typedArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        Drawable background = typedArray.getDrawable(0);
        typedArray.recycle();

        ChoiceAdapter adapter = new ChoiceAdapter(new ArrayList<>(itemsList), selectedIdx, selectionHandler,
            layoutRes, background);

        // The divider comes from the application context's theme and is drawn as both the top and
        // bottom border of the list.
        typedArray = context.getApplicationContext().getTheme().obtainStyledAttributes(
            new int[]{android.R.attr.dividerVertical});
        Drawable divider = typedArray.getDrawable(0);
        typedArray.recycle();

        BorderRecyclerView recyclerView = new BorderRecyclerView(context, null);

        RecyclerViewUtils.setOverScrollIfContentScrolls(recyclerView, true, true);

        recyclerView.setBorderTopDrawable(divider);
        recyclerView.setBorderBottomDrawable(divider);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // 8 dp is converted to pixels and rounded, for example 8 × 2.75 = 22 px on a screen of
        // density 2.75.
        int paddingEnd = MathKt.roundToInt(context.getResources().getDisplayMetrics().density * 8);

        // 8dp of space above the list, none on the other sides
        builder.setView(recyclerView, 0, paddingEnd, 0, 0);

        // The adapter is attached after the view is set. The field keeps it so selection
        // changes can reach it.
        recyclerView.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public final void onDialogCreated(AlertDialog dialog) {
        // OK stays disabled while no selection index is known.
        setPositiveButtonEnabled(selectedIndex != -1);
    }
}

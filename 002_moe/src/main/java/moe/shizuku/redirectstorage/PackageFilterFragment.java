/*
 * Edits the file monitor's filters: a path keyword, a package include/exclude mode with a package
 * list, and an exclude-private-files option. onCreate loads these values from the arguments, the
 * saved state or preferences. onDialogViewCreated checks the layout, wires the listeners and fills
 * the controls. updateEnabledState and updateStatusText keep the controls and the summary text in
 * step, and onResult replaces the package list with the one the picker returns. When the arguments
 * give both a package list and a mode, those fix the package filter and its controls stay locked.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class PackageFilterFragment extends BaseAlertDialogFragment implements AppListFragment.Callback {

    public static final int DEFAULT_FLAG = 0;

    public FilterViewBinding binding;

    public CheckBox pathFilterCheck;
    public EditText pathKeywordInput;
    public CheckBox packageFilterCheck;
    public TextView statusText;
    public Button chooseButton;
    public View packageOptionsContainer;
    public RadioGroup filterModeGroup;
    public View pathOptionsView;
    public RadioButton includeModeRadio;
    public View packageOptionsView;
    public RadioButton excludeModeRadio;

    /**
     * Set from the arguments. When present they win over the edited values in the status text, and
     * only when both are present do they lock the package controls.
     */
    public ArrayList initialPackageList = null;
    public Integer initialFilterMode = null;
    /**
     * 0 means no package filter and leaves the package checkbox unchecked. 1 and 2 choose between
     * two list summaries, and 1 also selects radio 2131296743.
     */
    public int packageFilterMode;
    public List<String> packageFilterList;
    public String pathFilterKeyword;
    public boolean excludePrivateFiles;

    public final void updateStatusText() {
        // The argument list and argument mode each fall back to the edited value on their own, so
        // a list given by the caller is reported even if the mode comes from the edited value.
        List packageList = Optional.<List>ofNullable(initialPackageList).orElse(packageFilterList);
        int filterMode = (Integer) Optional.ofNullable(initialFilterMode).orElse(packageFilterMode);
        // Example: mode 1 with ["com.a"] shows the single-package text naming com.a, while mode 1
        // with three packages shows the count text with 3. A mode other than 0, 1 or 2 leaves the
        // text unchanged.
        switch(filterMode) {
            case 0x0:
                statusText.setText(2131820979);
                break;
            case 0x1:
                if (packageList.size() == 1) {
                    statusText.setText(getString(2131820978, packageList.get(0)));
                } else {
                    statusText.setText(getString(2131820977, packageList.size()));
                }
                break;
            case 0x2:
                if (packageList.size() == 1) {
                    statusText.setText(getString(2131820975, packageList.get(0)));
                } else {
                    statusText.setText(getString(2131820976, packageList.size()));
                }
                break;
        }
    }

    public final void updateEnabledState() {
        pathKeywordInput.setEnabled(pathFilterCheck.isChecked());
        boolean enable = packageFilterCheck.isChecked();
        filterModeGroup.setEnabled(enable);
        includeModeRadio.setEnabled(enable);
        pathOptionsView.setEnabled(enable);
        excludeModeRadio.setEnabled(enable);
        packageOptionsView.setEnabled(enable);
        statusText.setEnabled(enable);
        chooseButton.setEnabled(enable);
        // With both arguments given, the mode radios, option views, container and chooser stay
        // disabled whatever the checkbox says. statusText still follows the checkbox, and the
        // checkbox itself stays usable.
        if (initialPackageList != null && initialFilterMode != null) {
            filterModeGroup.setEnabled(false);
            includeModeRadio.setEnabled(false);
            pathOptionsView.setEnabled(false);
            excludeModeRadio.setEnabled(false);
            packageOptionsView.setEnabled(false);
            packageOptionsContainer.setEnabled(false);
            chooseButton.setEnabled(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        Objects.requireNonNull(arguments);
        // getStringArrayList yields null when the key is absent, and initialFilterMode stays null
        // unless the mode key exists. A filter therefore counts as fixed only when both keys are
        // present.
        initialPackageList = arguments.getStringArrayList("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_LIST");
        boolean containsMode = arguments.containsKey("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_MODE");
        Object filterMode = containsMode ? arguments.getInt("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_MODE", -1) : null;
        initialFilterMode = ((Integer) filterMode);
        // Saved state wins over preferences, so edits survive the fragment being recreated.
        if (savedInstanceState != null) {
            packageFilterMode = savedInstanceState.getInt("moe.shizuku.redirectstorage.state.NEW_PACKAGE_FILTER_MODE");
            packageFilterList = savedInstanceState.getStringArrayList("moe.shizuku.redirectstorage.state.NEW_PACKAGE_FILTER_LIST");
            pathFilterKeyword = savedInstanceState.getString("moe.shizuku.redirectstorage.state.PATH_FILTER_KEYWORD");
            excludePrivateFiles = savedInstanceState.getBoolean("moe.shizuku.redirectstorage.state.EXCLUDE_PRIVATE_FILES", false);
        } else {
            packageFilterMode = AppPrefs.getPreferences().getInt("file_monitor_package_filter_mode", 0);
            packageFilterList = new ArrayList<>(AppPrefs.getPreferences().getStringSet("file_monitor_package_filter_list", Collections.emptySet()));
            // When the caller supplies a package list, the path keyword starts empty, which leaves
            // the path filter unchecked on first show.
            pathFilterKeyword = initialPackageList != null ? "" : AppPrefs.getPreferences().getString("file_monitor_path_filter_keyword", null);
            excludePrivateFiles = AppPrefs.getPreferences().getBoolean("file_monitor_exclude_private_files", false);
        }
        addReceiver(new IntentCallbackReceiver(AppFilterFragment.ACTION_SAVE, new KeyedFactory(7, this)));
    }

    @Override
    public final int getLayoutResId() {
        return 2131493007;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view fields are null until onDialogViewCreated runs, so checkbox states and keyword
        // text are saved only once the dialog view exists. Restoring without them reads the
        // checkboxes as false.
        if (pathFilterCheck != null && packageFilterCheck != null) {
            outState.putBoolean("moe.shizuku.redirectstorage.state.CHECKED_PATH_FILTER", pathFilterCheck.isChecked());
            outState.putBoolean("moe.shizuku.redirectstorage.state.CHECKED_PACKAGE_FILTER", packageFilterCheck.isChecked());
            outState.putString("moe.shizuku.redirectstorage.state.PATH_FILTER_KEYWORD", pathKeywordInput.getText().toString());
        }
        outState.putInt("moe.shizuku.redirectstorage.state.NEW_PACKAGE_FILTER_MODE", packageFilterMode);
        outState.putBoolean("moe.shizuku.redirectstorage.state.EXCLUDE_PRIVATE_FILES", excludePrivateFiles);
        // Copied into an ArrayList because putStringArrayList needs one and onResult may have
        // stored another List type. packageFilterList must be non-null at this point.
        outState.putStringArrayList("moe.shizuku.redirectstorage.state.NEW_PACKAGE_FILTER_LIST", new ArrayList<>(packageFilterList));
    }

    @Override
    public final void onDialogViewCreated(AlertDialog dialog, View dialogView, Bundle savedInstanceState) {
        // Every view the layout binding needs has to be present, the first missing one is reported
        int missingId = 2131296528;
        CheckBox excludePrivateCheck = (CheckBox) ViewBindings.findChildViewById(dialogView, 2131296528);
        LinearLayout excludePrivateLayout = null;
        if (excludePrivateCheck != null) {
            missingId = 2131296529;
            excludePrivateLayout = (LinearLayout) ViewBindings.findChildViewById(dialogView, 2131296529);
            if (excludePrivateLayout != null) {
                missingId = 0;
                // The twelve remaining ids are checked in order, and missingId stays 0 only if
                // every one of them is found.
                for (int requiredId : new int[] {2131296540, 2131296701, 2131296702, 2131296703, 2131296704,
                        2131296714, 2131296715, 2131296716, 2131296741, 2131296742, 2131296743, 2131296744}) {
                    if (ViewBindings.findChildViewById(dialogView, requiredId) == null) {
                        missingId = requiredId;
                        break;
                    }
                }
            }
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(dialogView.getResources().getResourceName(missingId)));
        }
        // The root view must be a ScrollView, or this cast throws.
        ScrollView root = (ScrollView) dialogView;
        binding = new FilterViewBinding(excludePrivateCheck, excludePrivateLayout);
        pathFilterCheck = dialogView.findViewById(2131296714);
        pathKeywordInput = dialogView.findViewById(2131296715);
        packageFilterCheck = dialogView.findViewById(2131296702);
        statusText = dialogView.findViewById(2131296704);
        chooseButton = dialogView.findViewById(2131296701);
        packageOptionsContainer = dialogView.findViewById(2131296703);
        filterModeGroup = dialogView.findViewById(2131296540);
        pathOptionsView = dialogView.findViewById(2131296742);
        includeModeRadio = dialogView.findViewById(2131296741);
        packageOptionsView = dialogView.findViewById(2131296744);
        excludeModeRadio = dialogView.findViewById(2131296743);
        View pathOptionsHeader = dialogView.findViewById(2131296716);
        pathOptionsHeader.setOnClickListener(new ModeClickListener(this, 0));
        packageOptionsContainer.setOnClickListener(new ToggleClickListener(this, 0));
        chooseButton.setOnClickListener(new SelectorClickListener(this, 0));
        pathFilterCheck.setOnCheckedChangeListener(new ModeCheckedListener(this, 0));
        packageFilterCheck.setOnCheckedChangeListener(new CheckedChangeListener(this));
        filterModeGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
        // 2131296742 is the same id as pathOptionsView, and 2131296744 the same as
        // packageOptionsView. These click listeners therefore land on the views whose enabled
        // state updateEnabledState drives.
        View includeModeHeader = dialogView.findViewById(2131296742);
        includeModeHeader.setOnClickListener(new ModeClickListener(this, 1));
        View excludeModeHeader = dialogView.findViewById(2131296744);
        excludeModeHeader.setOnClickListener(new ToggleClickListener(this, 1));
        // On first show the path checkbox is checked when the keyword is non-empty (for example
        // "DCIM"), and the package checkbox is checked when the mode is not 0. After recreation,
        // the saved checkbox states and keyword text are used instead.
        if (savedInstanceState == null) {
            pathFilterCheck.setChecked(TextUtils.isEmpty(pathFilterKeyword) ^ true);
            pathKeywordInput.setText(pathFilterKeyword);
            packageFilterCheck.setChecked(packageFilterMode != 0);
        } else {
            boolean pathChecked = savedInstanceState.getBoolean("moe.shizuku.redirectstorage.state.CHECKED_PATH_FILTER");
            pathFilterCheck.setChecked(pathChecked);
            String keyword = savedInstanceState.getString("moe.shizuku.redirectstorage.state.PATH_FILTER_KEYWORD", null);
            pathKeywordInput.setText(keyword);
            boolean packageChecked = savedInstanceState.getBoolean("moe.shizuku.redirectstorage.state.CHECKED_PACKAGE_FILTER");
            packageFilterCheck.setChecked(packageChecked);
        }
        // A caller-fixed filter overrides both sources: the package checkbox is checked exactly
        // when the given mode is not 0.
        if (initialPackageList != null && initialFilterMode != null) {
            packageFilterCheck.setChecked(initialFilterMode != 0);
        }
        // Mode 1 selects radio 2131296743 and any other mode selects 2131296741. This uses
        // packageFilterMode, not initialFilterMode.
        filterModeGroup.check(packageFilterMode == 1 ? 2131296743 : 2131296741);
        binding.checkBox.setChecked(excludePrivateFiles);
        binding.layout.setOnClickListener(new SelectorClickListener(this, 1));
        binding.checkBox.setOnCheckedChangeListener(new ModeCheckedListener(this, 1));
        // Runs after every checkbox is set, so the enabled states and the summary match the final
        // values.
        updateEnabledState();
        updateStatusText();
    }

    @Override
    public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
        builder.setTitle(2131820621);
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener2(4, this));
        builder.setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    public final void onResult(String requestKey, ArrayList result) {
        // Each picked item is mapped through FieldExtractor to a string, and the result replaces
        // the whole list rather than merging with it. The refreshed text still shows
        // initialPackageList whenever the caller gave one.
        List<String> packageList = (List<String>) result.stream().map(new FieldExtractor()).collect(Collectors.toList());
        packageFilterList = packageList;
        updateStatusText();
    }
}

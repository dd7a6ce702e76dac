/*
 * A dialog that picks the file-monitor search filter: no filter (mode 0), a path (mode 1), or a
 * package together with its user id (mode 2). On a first creation the choices are loaded from
 * PreferenceStore. onViewCreated then shows them on three checkable option rows, the path input
 * and the package row. While the dialog is started, a local broadcast receiver listens for the
 * search-package-changed action. OK writes only the settings that differ from the stored ones and
 * then broadcasts a mode-changed action.
 */
package moe.shizuku.redirectstorage.dialog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.android.state.State;

import java.util.Objects;

import moe.shizuku.redirectstorage.PackageInfoHelper;
import moe.shizuku.redirectstorage.PreferenceStore;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.utils.UserIdHelper;
import moe.shizuku.redirectstorage.widget.CheckedLinearLayout;

public class FileMonitorFilterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The arguments Bundle is empty; all initial values come from preferences in onCreate.
     */
    public static FileMonitorFilterDialog newInstance() {
        Bundle args = new Bundle();

        FileMonitorFilterDialog fragment = new FileMonitorFilterDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mode code: 0 means no filter, 1 means search by path, 2 means search by package.
     * onViewCreated and selectMode map these to the view ids button1, button2 and button3.
     */
    @State protected int mSelected = 0;
    @State protected String mPath;
    @State protected String mPackageName;
    /**
     * This default is replaced in onCreate by the stored search user whenever there is no saved
     * state.
     */
    @State protected int mUserId = UserIdHelper.getCurrentUserId();

    private CheckedLinearLayout modeNoneOption;
    private CheckedLinearLayout modeSearchPathOption;
    private CheckedLinearLayout modeSearchPackageOption;
    private EditText searchPathInput;

    private View searchPackage;
    private ImageView searchPackageIcon;
    private TextView searchPackageName;

    private View packagePicker;
    
    /**
     * Registered in onStart and unregistered in onStop, so package-change broadcasts reach the
     * dialog only while it is started.
     */
    private BroadcastReceiver receiver = new PackageChangedReceiver(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are read only on a first creation. On recreation the fields keep their
        // existing values, so changes the user has not yet confirmed are not replaced by the
        // stored settings.
        if (savedInstanceState == null) {
            mSelected = PreferenceStore.getSearchMode();
            mPath = PreferenceStore.getSearchPath();
            mPackageName = PreferenceStore.getSearchPackage();
            mUserId = PreferenceStore.getSearchPackageUser();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                receiver,
                new IntentFilter("moe.shizuku.redirectstorage.action.FILE_MONITOR_SEARCH_PACKAGE_CHANGED")
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onBuildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        // The dialog cannot be cancelled by back or an outside tap. Cancel has no listener, so it
        // closes the dialog without saving, and only ConfirmClickListener on OK leads to a save.
        builder.setTitle(R.string.fragment_file_monitor)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
                .setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    public void onViewCreated(AlertDialog dialog, View contentView, Bundle savedInstanceState) {
        modeNoneOption = contentView.findViewById(android.R.id.button1);
        modeSearchPathOption = contentView.findViewById(android.R.id.button2);
        modeSearchPackageOption = contentView.findViewById(android.R.id.button3);

        searchPathInput = contentView.findViewById(android.R.id.text1);

        searchPackage = contentView.findViewById(android.R.id.text2);
        searchPackageIcon = contentView.findViewById(android.R.id.icon);
        searchPackageName = contentView.findViewById(android.R.id.title);

        packagePicker = contentView.findViewById(android.R.id.summary);
        
        modeNoneOption.setOnClickListener(this);
        modeSearchPathOption.setOnClickListener(this);
        modeSearchPackageOption.setOnClickListener(this);
        packagePicker.setOnClickListener(new PackagePickerClickListener(this));

        // Applies the mode through selectMode so that the checked row, the visible input and the
        // keyboard all match. A value outside 0 to 2 matches no case, which leaves every row
        // unchecked and both inputs at their layout visibility.
        switch (mSelected) {
            case 0:
                selectMode(android.R.id.button1);
                break;
            case 1:
                selectMode(android.R.id.button2);
                break;
            case 2:
                selectMode(android.R.id.button3);
                break;
        }
        // The path text is filled in even when the path input is hidden, so switching to mode 1
        // shows the stored path.
        searchPathInput.setText(mPath);
        // Shows the stored package's icon and label. It also reassigns mPackageName and mUserId,
        // to the values they already hold.
        updatePackageInfo(mPackageName, mUserId);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_file_monitor_mode_filter;
    }

    @Override
    public void onClick(View v) {
        // All three option rows share this listener, and the clicked row's id selects the mode.
        selectMode(v.getId());
    }

    /**
     * Sets mSelected, checks exactly one row and shows only the input that belongs to that mode.
     * Path mode asks for the soft keyboard. The other two modes hide it, but only if the input
     * method is active. Any other id changes nothing.
     */
    private void selectMode(@IdRes int id) {
        switch (id) {
            case android.R.id.button1:
                mSelected = 0;
                modeNoneOption.setChecked(true);
                modeSearchPathOption.setChecked(false);
                modeSearchPackageOption.setChecked(false);

                InputMethodManager imm = requireContext().getSystemService(InputMethodManager.class);
                if (imm != null && imm.isActive())
                    imm.hideSoftInputFromWindow(searchPathInput.getWindowToken(), 0);

                searchPathInput.setVisibility(View.GONE);
                searchPackage.setVisibility(View.GONE);
                break;
            case android.R.id.button2:
                mSelected = 1;
                modeNoneOption.setChecked(false);
                modeSearchPathOption.setChecked(true);
                modeSearchPackageOption.setChecked(false);
                
                imm = requireContext().getSystemService(InputMethodManager.class);
                if (imm != null)
                    imm.showSoftInput(searchPathInput, 0);
                
                searchPathInput.setVisibility(View.VISIBLE);
                searchPackage.setVisibility(View.GONE);
                break;
            case android.R.id.button3:
                mSelected = 2;
                modeNoneOption.setChecked(false);
                modeSearchPathOption.setChecked(false);
                modeSearchPackageOption.setChecked(true);
                
                imm = requireContext().getSystemService(InputMethodManager.class);
                if (imm != null && imm.isActive())
                    imm.hideSoftInputFromWindow(searchPathInput.getWindowToken(), 0);
                
                searchPathInput.setVisibility(View.GONE);
                searchPackage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Records the package and user first, then looks up the application only when the name is
     * non-empty. If the package is found, its icon and label are shown. If the name is non-empty
     * but no info comes back, the icon is cleared and the raw name is shown. If the name is empty
     * or null, the icon is cleared and that empty value is set as the text.
     */
    final void updatePackageInfo(String packageName, int userId) {
        mPackageName = packageName;
        mUserId = userId;

        ApplicationInfo info = TextUtils.isEmpty(packageName)
                ? null
                : PackageInfoHelper.getApplicationInfo(packageName, 0, userId);

        if (info != null) {
            PackageManager pm = requireContext().getPackageManager();
            searchPackageIcon.setImageDrawable(info.loadIcon(pm));
            searchPackageName.setText(info.loadLabel(pm));
        } else if (!TextUtils.isEmpty(packageName)){
            searchPackageIcon.setImageDrawable(null);
            searchPackageName.setText(packageName);
        } else {
            searchPackageIcon.setImageDrawable(null);
            searchPackageName.setText(packageName);
        }
    }

    /**
     * Opens the package picker as a child of this dialog. The clicked view is not used.
     */
    public static void showPackagePicker(FileMonitorFilterDialog fragment, View v) {
        PackagePickerDialog.newInstance().show(fragment.getChildFragmentManager());
    }

    /**
     * Acts only on OK, and only if something differs from the stored settings. Example: the stored
     * mode is 1 with path "/a", and the user confirms mode 1 with "/a" still in the input, so
     * nothing is written and nothing is broadcast. In path mode the comparison uses the live input
     * text. In package mode it uses mPackageName and mUserId.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE
                && (PreferenceStore.getSearchMode() != mSelected
                    || (mSelected == 1
                            && !Objects.equals(
                                    searchPathInput.getText().toString(),
                                    PreferenceStore.getSearchPath()))
                    || (mSelected == 2
                            && (!Objects.equals(
                                    mPackageName,
                                    PreferenceStore.getSearchPackage())
                                    || mUserId != PreferenceStore.getSearchPackageUser())))) {
            SharedPreferences.Editor editor = PreferenceStore.preferences.edit();

            // The mode is always written. The path is written only in mode 1, and the package and
            // user only in mode 2. Stored values for the other modes stay untouched, so switching
            // back later restores them.
            editor.putInt("file_monitor_search_mode", mSelected);

            switch (mSelected) {
                case 1:
                    editor.putString("file_monitor_search_path",
                            searchPathInput.getText().toString());
                    break;
                case 2:
                    editor.putString("file_monitor_search_package", mPackageName)
                            .putInt("file_monitor_search_package_user", mUserId);
                    break;
            }

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so receivers of the broadcast that read PreferenceStore already see the
            // new values.
            editor.apply();
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                    new Intent("moe.shizuku.redirectstorage.action.FILE_MONITOR_MODE_CHANGED"));
        }
    }
}

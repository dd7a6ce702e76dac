/*
 * Builds the repository settings screen from a preference XML. It attaches change listeners to the
 * online-rules and custom-repo switches, and it enables the repo and branch entries from the
 * current custom-repo setting. The repo entry shows owner/name as its summary, and the GitHub
 * category is shown only while a token is stored. The shared-preference listener registered in
 * onCreatePreferences is unregistered in onDestroy. The nested RepoEditDialog edits the owner and
 * name with restricted input and forwards its dismissal to an optional listener.
 */
package moe.shizuku.redirectstorage;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import rikka.preference.MainSwitchPreference;

public class RepoSettingsFragment extends BorderPreferenceFragment {

    public Preference repoSetPref;
    public Preference branchPref;
    public EditTextPreference branchEditPref;
    public PreferenceCategory githubCategory;
    public Preference clearTokenPref;

    /**
     * Kept in a field so the very same instance can be unregistered later. SharedPreferences holds
     * registered listeners only weakly, so a listener that nothing else referenced could be
     * collected and stop firing.
     */
    public final PreferenceChangeListener prefListener = new PreferenceChangeListener(1, this);

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreatePreferences, so the preferences stop notifying
        // this fragment after it is gone.
        AppPrefs.getPreferences().unregisterOnSharedPreferenceChangeListener(this.prefListener);
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        // Has to run before every findPreference call below, because those lookups return null
        // until the XML is loaded. The online-rules switch and the custom-repo switch then get
        // their own change listeners.
        addPreferencesFromResource(R.xml.pref_repo_settings);
        ((MainSwitchPreference) findPreference("online_rules_enabled"))
                .setOnPreferenceChangeListener(new ValueMapper(7));

        ((SwitchPreference) findPreference("custom_repo_enabled"))
                .setOnPreferenceChangeListener(new SwitchChangeListener(6, this));
        repoSetPref = findPreference("custom_repo_set");
        branchPref = findPreference("custom_repo_branch");
        // Enabled state is read once here from AppPrefs, and it applies to both the repo and the
        // branch entries.
        repoSetPref.setEnabled(AppPrefs.isCustomRepoEnabled());
        branchPref.setEnabled(AppPrefs.isCustomRepoEnabled());
        // repoSetPref has to be assigned first, because updateRepoSummary writes its summary.
        updateRepoSummary();
        repoSetPref.setOnPreferenceClickListener(new RepoClickListener(13, this));
        // Uses the same key as branchPref, so both fields point at one preference. The XML entry
        // must therefore be an EditTextPreference, or this cast fails.
        branchEditPref = (EditTextPreference) findPreference("custom_repo_branch");
        AppPrefs.getPreferences().registerOnSharedPreferenceChangeListener(prefListener);
        githubCategory = (PreferenceCategory) findPreference("github");
        clearTokenPref = findPreference("clear_github_token");
        Preference clearPref = clearTokenPref;
        clearPref.setOnPreferenceClickListener(new KeyedFactory(14, this));
        // Shown only when github_token holds a non-empty string. TextUtils.isEmpty treats both
        // null (the missing-key default) and "" as no token.
        clearPref.setVisible(!TextUtils.isEmpty(AppPrefs.getPreferences().getString("github_token", null)));
        PreferenceCategory tokenCategory = githubCategory;
        // The GitHub category copies the clear-token visibility, so the whole category hides when
        // there is nothing to clear.
        tokenCategory.setVisible(clearTokenPref.isVisible());
    }

    public static final int DEFAULT_INT;

    static {
        DEFAULT_INT = 0;
    }

    public final void updateRepoSummary() {
        // For example, owner example-org and name StorageRedirect-assets give the summary
        // example-org/StorageRedirect-assets. A null from either getter appears as the text null.
        String summary = AppPrefs.getCustomRepoOwner() + "/" + AppPrefs.getCustomRepoName();
        repoSetPref.setSummary(summary);
    }

    /**
     * Dialog that edits the custom repository owner and name. The OK button's listener is built
     * with this dialog so it can read both fields, and Cancel simply closes.
     */
    public static class RepoEditDialog extends BaseAlertDialogFragment {

        public EditText ownerEdit;
        public EditText repoEdit;
        public DialogInterface.OnDismissListener dismissListener;

        /**
         * Limits owner input to ASCII letters, digits and hyphen, because NumberKeyListener drops
         * characters outside getAcceptedChars.
         */
        public static final NumberKeyListener ownerKeyListener = new NumberKeyListener() {
            @Override
            public final int getInputType() { return InputType.TYPE_CLASS_TEXT; }

            @Override
            public final char[] getAcceptedChars() {
                String accepted = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-";
                return accepted.toCharArray();
            }
        };

        /**
         * Same character set as the owner filter plus underscore, which repository names may
         * contain.
         */
        public static final NumberKeyListener repoKeyListener = new NumberKeyListener() {
            @Override
            public final int getInputType() { return InputType.TYPE_CLASS_TEXT; }

            @Override
            public final char[] getAcceptedChars() {
                String accepted = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
                return accepted.toCharArray();
            }
        };

        @Override
        public final void onDismiss(DialogInterface dialog) {
            // Runs the base dismissal first, then calls the optional listener; a null listener is
            // skipped.
            super.onDismiss(dialog);
            DialogInterface.OnDismissListener listener = dismissListener;
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        }

        @Override
        public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
            builder.setTitle(R.string.custom_repo);
            builder.setPositiveButton(android.R.string.ok, new ActionClickListener2(5, this));
            // A null listener means the negative button only closes the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
        }

        @Override
        public final int getLayoutResId() {
            return R.layout.dialog_custom_repo;
        }

        @Override
        public final void onDialogViewCreated(AlertDialog dialog, View root, Bundle savedState) {
            // These ids come from the layout returned by getLayoutResId, so the views exist when
            // this callback runs.
            ownerEdit = (EditText) root.findViewById(R.id.repo_owner);
            repoEdit = (EditText) root.findViewById(R.id.repo_name);
            ownerEdit.setText(AppPrefs.getCustomRepoOwner());
            repoEdit.setText(AppPrefs.getCustomRepoName());
            // Hints show sample values through formatted strings, while the fields themselves are
            // filled with the saved owner and name.
            ownerEdit.setHint(getString(R.string.custom_repo_owner_suggestion, "example-org"));
            repoEdit.setHint(getString(R.string.custom_repo_name_suggestion, "StorageRedirect-assets"));
            // Both listeners are static, so every dialog instance shares the same two filter
            // objects.
            ownerEdit.setKeyListener(ownerKeyListener);
            repoEdit.setKeyListener(repoKeyListener);
        }
    }
}

/*
 * Dispatches a dialog click to one of several actions on the target object, chosen by actionId:
 * saving a mount, updating share state, passing a choice to the parent fragment, opening settings,
 * dismissing a dialog, storing custom repository fields, readying a text input, or submitting a
 * report. The button index passed to onClick is ignored. The target must be of the type its
 * actionId expects, or the cast in onClick throws ClassCastException.
 */
package moe.shizuku.redirectstorage;

import android.content.DialogInterface;
import android.content.Intent;

import kotlin.text.StringsKt;

import moe.shizuku.redirectstorage.component.filemonitor.FileMonitorActivity;
import moe.shizuku.redirectstorage.component.settings.SettingsActivity;

public final class ActionClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 6 each have their own branch, and any other value falls
     * through to the text-input branch.
     */
    public final int actionId;
    public final Object target;

    public ActionClickListener2(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.actionId;
        if (i2 == 0) {
            MountFragment mountEditFragment = (MountFragment) this.target;
            mountEditFragment.saveMount();
        } else if (i2 == 1) {
            ShareFragment shareFragment = (ShareFragment) this.target;
            shareFragment.updateShareState();
        } else if (i2 == 2) {
            ChoiceDialogFragment choiceDialogFragment = (ChoiceDialogFragment) this.target;
            Object targetFragment = choiceDialogFragment.getParentFragment();
            // Nothing is reported when the parent fragment does not implement the listener or when
            // selectedIndex is still -1.
            if (targetFragment instanceof ChoiceDialogFragment.OnChoiceSelectedListener && choiceDialogFragment.selectedIndex != -1) {
                ChoiceDialogFragment.OnChoiceSelectedListener onChoiceSelectedListener = (ChoiceDialogFragment.OnChoiceSelectedListener) targetFragment;
                onChoiceSelectedListener.onSelected(choiceDialogFragment.selectedValue);
            }
        } else if (i2 == 3) {
            FileMonitorActivity fileMonitorActivity = (FileMonitorActivity) this.target;
            // Opens settings with the work-mode action, then finishes the monitor activity so it
            // does not stay behind settings.
            fileMonitorActivity.startActivity(new Intent(fileMonitorActivity, SettingsActivity.class).setAction("moe.shizuku.redirectstorage.settings.WORK_MODE"));
            fileMonitorActivity.finish();
        } else if (i2 == 4) {
            BaseDialogFragment baseDialogFragment = (BaseDialogFragment) this.target;
            baseDialogFragment.dismiss();
        } else if (i2 == 5) {
            RepoSettingsFragment.RepoEditDialog repoEditDialog = (RepoSettingsFragment.RepoEditDialog) this.target;
            String owner = repoEditDialog.ownerEdit.getText().toString();
            // A blank or whitespace-only owner is stored as null instead of the text; for example
            // "  " is stored as null, and the repository name below is handled the same way.
            AppPrefs.getPreferences().edit()
                    .putString("custom_repo_owner", (owner == null || StringsKt.isBlank(owner)) ? null : owner).apply();
            String name = repoEditDialog.repoEdit.getText().toString();
            AppPrefs.getPreferences().edit()
                    .putString("custom_repo_name", (name == null || StringsKt.isBlank(name)) ? null : name).apply();
        } else if (i2 != 6) {
            TextInputDialogFragment textInputDialogFragment = (TextInputDialogFragment) this.target;
            textInputDialogFragment.onDialogReady();
        } else {
            RuleContributeDialogFragment ruleContributeDialogFragment = (RuleContributeDialogFragment) this.target;
            try {
                ruleContributeDialogFragment.submitReport();
            } catch (Throwable e) {
                // failures are deliberately ignored
            }
        }
    }
}

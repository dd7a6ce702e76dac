package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Adds or deletes a mount-folder template. REASON 1 adds one: its name and folders (one a line)
 * are typed in (a new id is made for it). REASON 2 deletes the template in DATA. The positive button hands pendingTemplate
 * to the service (DialogClickHandler kind 6); a template without folders asks the service to drop
 * it.
 */
public final class MountDirsTemplateDialog extends BaseDialogFragment {

    public MountDirsTemplate pendingTemplate;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        DialogBuilder builder = new DialogBuilder(requireContext());
        if (args.getInt("moe.shizuku.redirectstorage.extra.REASON") == 2) {
            MountDirsTemplate template = args.getParcelable("moe.shizuku.redirectstorage.extra.DATA");
            pendingTemplate = new MountDirsTemplate(template);
            pendingTemplate.entries = new ArrayList<>();
            builder.setTitle(R.string.mount_dirs_template_delete);
            builder.setMessage(getString(R.string.mount_dirs_template_delete_message,
                    MountDirsAdapter.getDisplayName(template, requireContext())));
            builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(6, this));
        } else {
            View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_mount_dirs_template, null);
            EditText name = view.findViewById(android.R.id.text1);
            EditText folders = view.findViewById(android.R.id.text2);
            builder.setTitle(R.string.mount_dirs_template_add);
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                // A template needs a name and at least one folder; otherwise nothing is sent.
                List<String> entries = new ArrayList<>();
                for (String line : folders.getText().toString().split("\n")) {
                    if (!TextUtils.isEmpty(line.trim())) {
                        entries.add(line.trim());
                    }
                }
                if (TextUtils.isEmpty(name.getText().toString().trim()) || entries.isEmpty()) {
                    return;
                }
                pendingTemplate = new MountDirsTemplate(UUID.randomUUID().toString(), name.getText().toString().trim(), entries);
                new DialogClickHandler(6, this).onClick(dialog, which);
            });
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // the templates screen (its view model is the activity's) lists the service's templates again
        MountDirsViewModel viewModel = new ViewModelProvider(requireActivity()).get(MountDirsViewModel.class);
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadTemplatesBlock(viewModel, null));
    }
}

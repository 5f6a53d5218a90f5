/*
 * Opens the unix permissions editor from the properties dialog. It wraps the task's symbolic
 * permissions in a PermissionBits, together with a callback that leads back to the task. It then
 * splits the text into owner, group and other triads, ticks nine checkboxes from them and attaches
 * a PermissionsConfirmListener to the OK button. When the text is missing or does not split into
 * exactly three parts, a toast is shown instead of the dialog.
 */
package app.filemanager.properties;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import app.filemanager.permissions.PermissionBits;
import app.filemanager.permissions.PermissionsConfirmListener;
import app.filemanager.permissions.TitledDialogBuilder;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;

// opens the editor of the unix permissions
public final class PermissionsButtonListener implements View.OnClickListener
{
    public final FilePropertiesTask owner;

    public PermissionsButtonListener(final FilePropertiesTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        final FilePropertiesTask task = owner;
        final Context context = task.activityRef.get();
        // The callback carries the task, so the confirm listener can reach the file and update the
        // view.
        final PermissionBits helper = new PermissionBits(context, task.permissionsUnix, new PermissionsCallbackImpl(task));

        final TitledDialogBuilder customDialog = new TitledDialogBuilder(context);
        customDialog.setTitleText(AppUtils.togli2punti(helper.context.getString(R.string.permessi)));
        customDialog.hideIcon = true;

        final View layout = LayoutInflater.from(helper.context).inflate(R.layout.dialog_permessi_file_root, null);
        final CheckBox ownerReadBox = layout.findViewById(R.id.checkBox_proprietario_lettura);
        final CheckBox ownerWriteBox = layout.findViewById(R.id.checkBox_proprietario_scrittura);
        final CheckBox ownerExecBox = layout.findViewById(R.id.checkBox_proprietario_esecuzione);
        final CheckBox groupReadBox = layout.findViewById(R.id.checkBox_gruppo_lettura);
        final CheckBox groupWriteBox = layout.findViewById(R.id.checkBox_gruppo_scrittura);
        final CheckBox groupExecBox = layout.findViewById(R.id.checkBox_gruppo_esecuzione);
        final CheckBox otherReadBox = layout.findViewById(R.id.checkBox_altro_lettura);
        final CheckBox otherWriteBox = layout.findViewById(R.id.checkBox_altro_scrittura);
        final CheckBox otherExecBox = layout.findViewById(R.id.checkBox_altro_esecuzione);

        // first split the permissions into sub-permissions...
        final String permissions = helper.permissions;
        // Expects text like "rwx r-x r--", with a single space between triads; extra spaces
        // produce more than three parts and the editor is not shown.
        final String[] permissionTriads = (permissions == null) ? null : permissions.split(" ");

        // then apply each set of three permissions to its corresponding checkbox set
        Dialog permissionsDialog = null;
        if (permissionTriads != null && permissionTriads.length == 3) {
            // Order matters: the first triad is owner, the second group and the third other. For
            // example, "r-x" ticks read and exec and leaves write clear.
            helper.applyTriad(permissionTriads[0], ownerReadBox, ownerWriteBox, ownerExecBox);
            helper.applyTriad(permissionTriads[1], groupReadBox, groupWriteBox, groupExecBox);
            helper.applyTriad(permissionTriads[2], otherReadBox, otherWriteBox, otherExecBox);

            customDialog.setView(layout);

            customDialog.setPositiveButton(android.R.string.ok, new PermissionsConfirmListener(helper,
                    ownerReadBox, ownerWriteBox, ownerExecBox, groupReadBox, groupWriteBox, groupExecBox, otherReadBox, otherWriteBox, otherExecBox));
            customDialog.setNegativeButton(android.R.string.cancel, null);

            permissionsDialog = customDialog.create();
        }

        // permissionsDialog is set only when the split gave three triads, so null here means the
        // permissions could not be read.
        if (permissionsDialog != null)
            permissionsDialog.show();
        else
            AppUtils.makeColoredToastFromRes(task.activityRef.get(), R.string.impossibile_completare_operazione, Toast.LENGTH_LONG).show();
    }
}

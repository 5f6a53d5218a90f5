/*
 * Applies the permissions chosen in the editor dialog to the file when its confirm button is
 * pressed. The nine checkboxes are packed into a three-digit octal mode, and the task behind the
 * helper's callback supplies the file and the file manager. chmod runs in a root shell, with the
 * file system remounted writable around it. On success the new mode is turned back into symbolic
 * text and stored on the task and its view; on failure a toast is shown.
 */
package app.filemanager.permissions;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.filemanager.properties.FilePropertiesTask;
import app.filemanager.properties.PermissionsCallbackImpl;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class PermissionsConfirmListener implements DialogInterface.OnClickListener
{
    @NonNull public final PermissionBits helper;
    @NonNull public final CheckBox ownerReadBox, ownerWriteBox, ownerExecBox,
            groupReadBox, groupWriteBox, groupExecBox,
            otherReadBox, otherWriteBox, otherExecBox;

    public PermissionsConfirmListener(
            @NonNull final PermissionBits helper,
            @NonNull final CheckBox ownerReadBox, @NonNull final CheckBox ownerWriteBox, @NonNull final CheckBox ownerExecBox,
            @NonNull final CheckBox groupReadBox, @NonNull final CheckBox groupWriteBox, @NonNull final CheckBox groupExecBox,
            @NonNull final CheckBox otherReadBox, @NonNull final CheckBox otherWriteBox, @NonNull final CheckBox otherExecBox)
    {
        this.helper = helper;
        this.ownerReadBox = ownerReadBox;
        this.ownerWriteBox = ownerWriteBox;
        this.ownerExecBox = ownerExecBox;
        this.groupReadBox = groupReadBox;
        this.groupWriteBox = groupWriteBox;
        this.groupExecBox = groupExecBox;
        this.otherReadBox = otherReadBox;
        this.otherWriteBox = otherWriteBox;
        this.otherExecBox = otherExecBox;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Without a callback there is no task to reach the file through, so the click does
        // nothing.
        if (helper.callback != null) {
            String ownerPermissions = PermissionBits.encodeTriad(helper, ownerReadBox, ownerWriteBox, ownerExecBox);
            String groupPermissions = PermissionBits.encodeTriad(helper, groupReadBox, groupWriteBox, groupExecBox);
            String otherPermissions = PermissionBits.encodeTriad(helper, otherReadBox, otherWriteBox, otherExecBox);
            // The digits go in owner, group, other order; for example owner rwx, group r-x and
            // other r-- give "754".
            String mod = ownerPermissions + groupPermissions + otherPermissions;

            // The callback must be a PermissionsCallbackImpl, because this cast is how the
            // listener reaches the properties task that holds the file.
            final FilePropertiesTask task = ((PermissionsCallbackImpl) helper.callback).owner;
            final FileManager fileManager = task.fileManager;
            final File file = task.mainFile;

            // apply the octal mode with chmod, remounting the file system if needed
            boolean success;
            // The pattern accepts only three octal digits, so nothing else from the dialog reaches
            // the shell command.
            if (file != null && file.exists() && mod != null && Pattern.compile("[0-7][0-7][0-7]").matcher(mod).matches()) {
                boolean remounted = fileManager.mountHelper.mountWritable(file);
                // The path goes inside single quotes, with each quote in it replaced by '\'' so it
                // stays one argument; a path a'b becomes 'a'\''b'.
                List<String> output = AppUtils.runRootCommands("chmod " + mod + " '" + file.getAbsolutePath().replace("'", "'\\''") + "' && echo OK");
                // The mount is restored only if mountWritable reported changing it, and only after
                // the command, so chmod ran while the file system was writable.
                if (remounted) {
                    fileManager.mountHelper.restoreMount(file);
                }
                // Done only when chmod ran and ended well: it then prints nothing but the "OK"
                // after it; a root shell that never started gives no output at all.
                success = output.equals(Collections.singletonList("OK"));
            } else {
                success = false;
            }

            if (success) {
                String symbolicPermissions = null;
                if (mod != null && mod.length() == 3) {
                    String owner = task.toSymbolicPermissions(mod.substring(0, 1));
                    String group = task.toSymbolicPermissions(mod.substring(1, 2));
                    String other = task.toSymbolicPermissions(mod.substring(2, 3));
                    if (owner != null && group != null && other != null) {
                        // The parts are joined with spaces, so "754" gives "rwx r-x r--". This is
                        // the same form PermissionsButtonListener splits when the editor is opened
                        // again.
                        symbolicPermissions = owner + " " + group + " " + other;
                    }
                }
                if (symbolicPermissions != null) {
                    task.permissionsUnix = symbolicPermissions;
                    task.propertiesView.get().setPermessiUnix(symbolicPermissions);
                }
            } else {
                AppUtils.makeColoredToastFromRes(task.activityRef.get(), R.string.impossibile_completare_operazione, Toast.LENGTH_LONG).show();
            }
        }
    }
}

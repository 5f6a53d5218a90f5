/*
 * Launches the app picked in the opener's chooser dialog. It aims the intent at the picked
 * activity and starts it, optionally saves that app as the default for the MIME type, and closes
 * the chooser.
 */
package app.filemanager.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import app.util.AppUtils;
import it.Bratatix.egalfilemanager.R;

public final class ResolveClickListener implements View.OnClickListener
{
    public final FileOpener app;
    public final ResolveInfo resolveInfo;
    public final Intent intent;
    public final CheckBox checkBox;
    public final String mimeType;

    public ResolveClickListener(FileOpener app, ResolveInfo resolveInfo, Intent intent, CheckBox checkBox, String mimeType)
    {
        this.app = app;
        this.resolveInfo = resolveInfo;
        this.intent = intent;
        this.checkBox = checkBox;
        this.mimeType = mimeType;
    }

    @Override
    public final void onClick(View v) {
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
        // The intent is changed in place; setting the component makes it explicit, so exactly the
        // picked activity is opened.
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(name);
        try {
            app.context.startActivity(intent);
            // The default is saved only after startActivity returned, since any exception jumps to
            // the toast instead.
            if (checkBox.isChecked())
                app.defaultApps.setDefaultApp(mimeType, activityInfo);
        } catch (Exception e) {
            AppUtils.makeColoredToastFromRes(app.context, R.string.impossibile_completare_operazione, Toast.LENGTH_LONG).show();
        }

        // The chooser is closed whether or not the launch succeeded.
        Dialog dialog = app.chooserDialog;
        if (dialog != null && dialog.isShowing())
            app.chooserDialog.dismiss();
    }
}

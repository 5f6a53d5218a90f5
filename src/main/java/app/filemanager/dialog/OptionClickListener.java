/*
 * Handles a click on one entry of the opener's options dialog by passing the file and the option's
 * action to the opener, then closing the dialog.
 */
package app.filemanager.dialog;

import android.app.Dialog;
import android.view.View;

import java.io.File;

public final class OptionClickListener implements View.OnClickListener
{
    public final FileOpener app;
    public final FileOpener.Option option;
    public final File file;

    public OptionClickListener(FileOpener app, FileOpener.Option option, File file)
    {
        this.app = app;
        this.option = option;
        this.file = file;
    }

    @Override
    public final void onClick(View v) {
        app.onOptionSelected(file, option.action);

        // The dialog is closed only while it is still showing.
        Dialog dialog = app.optionsDialog;
        if (dialog != null && dialog.isShowing())
            app.optionsDialog.dismiss();
    }
}

/*
 * Acts only when the hidden checkbox differs from the file's current hidden state. It then asks
 * the task's listener, if there is one, to set the new state on mainFile.
 */
package app.filemanager.properties;

import android.content.DialogInterface;

// applies the hidden flag chosen in the dialog when it is confirmed
public final class HiddenToggleListener implements DialogInterface.OnClickListener
{
    public final FilePropertiesTask owner;

    public HiddenToggleListener(final FilePropertiesTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)  {
        if (owner.mainFile.isHidden() != owner.propertiesView.get().hiddenCheckBox.isChecked())
            if (owner.listener != null)
                owner.listener.setHidden(owner.mainFile, owner.propertiesView.get().hiddenCheckBox.isChecked());
    }
}

/*
 * Click handler for an FTP crumb. It points the FTP explorer at the crumb's path, shows the
 * floating button only while the activity's clipboard holds items, leaves selection mode and
 * reloads the listing. The path is set first so that the reload reads the new path.
 */
package app.pathbar;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

public class FtpPathClickListener implements View.OnClickListener {
  public final FtpPathBar owner;
  public final String path;

  public FtpPathClickListener(FtpPathBar owner, String path) {
    this.owner = owner;
    this.path = path;
  }

  @Override
  public void onClick(View v) {
    if (owner.listener!=null) {
      // The listener must be a FragmentFtpExplorer, or this cast throws ClassCastException.
      FragmentFtpExplorer explorer = (FragmentFtpExplorer) owner.listener;
      explorer.path = path;
      if (explorer.activityMain.clipboard.isEmpty()) {
        explorer.fab.hide();
      } else {
        explorer.fab.show();
      }
      explorer.exitSelection();
      explorer.reloadFiles();
    }
  }
}

package app.pathbar;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

/**
 * Click handler for a LAN crumb. It sets the LAN explorer's current path, shows the floating
 * button only if the clipboard has items, leaves selection mode and loads the files. The path is
 * assigned before loadFiles so that the load uses it.
 */
public class LanPathClickListener implements View.OnClickListener {
  public final LanPathBar owner;
  public final String path;

  public LanPathClickListener(LanPathBar owner, String path) {
    this.owner = owner;
    this.path = path;
  }

  @Override
  public void onClick(View v) {
    if (owner.listener!=null) {
      // The listener must be a FragmentLanExplorer, or this cast throws ClassCastException.
      FragmentLanExplorer explorer = (FragmentLanExplorer) owner.listener;
      explorer.currentPath = path;
      if (explorer.activity.clipboard.isEmpty()) {
        explorer.fab.hide();
      } else {
        explorer.fab.show();
      }
      explorer.exitSelection();
      explorer.loadFiles();
    }
  }
}

/*
 * Click handler for an archive crumb: it looks up the entry for its path in the ZIP explorer's
 * archive and opens it through the explorer's navigator. The listener must be a
 * FragmentZipExplorer, or the cast throws.
 */
package app.pathbar;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentZipExplorer;

public class ZipPathClickListener implements View.OnClickListener {
  public final ZipPathBar owner;
  public final String path;

  public ZipPathClickListener(ZipPathBar owner, String path) {
    this.owner = owner;
    this.path = path;
  }

  @Override
  public void onClick(View v) {
    if (owner.listener!=null) {
      FragmentZipExplorer explorer = (FragmentZipExplorer) owner.listener;
      explorer.navigator.open(FragmentZipExplorer.findEntry(explorer.archive, path));
    }
  }
}

/*
 * Click handler for one crumb of a local path bar: it forwards that crumb's directory to the bar's
 * listener, and does nothing when the bar has no listener.
 */
package app.pathbar;

import android.view.View;

import java.io.File;

public final class FileClickListener implements View.OnClickListener {
  public final LocalPathBar pathBar;
  public final File file;

  public FileClickListener(LocalPathBar pathBar, File file) {
    this.pathBar = pathBar;
    this.file = file;
  }

  @Override
  public final void onClick(View view) {
    LocalPathBar.LocalPathListener listener = pathBar.listener;
    if (listener != null) {
      listener.onPathClick(this.file);
    }
  }
}

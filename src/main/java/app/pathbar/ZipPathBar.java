package app.pathbar;

import android.widget.HorizontalScrollView;

import it.Bratatix.egalfilemanager.R;

/**
 * A path bar for a location inside a zip archive.
 */
public class ZipPathBar extends PathBar {
  public final ZipPathListener listener;
  public final String path;

  public ZipPathBar(HorizontalScrollView rootView, String path, ZipPathListener listener) {
    super(rootView);
    this.listener = listener;
    this.path = path;
    super.iconView.setImageResource(R.drawable.pathbar_zip);
  }

  /**
   * A marker type only; clicks cast the listener to the explorer fragment.
   */
  public interface ZipPathListener {
  }
}

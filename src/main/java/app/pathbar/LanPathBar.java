/*
 * Path bar for LAN shares: it sets the LAN icon and holds the listener that LanPathClickListener
 * casts to the LAN explorer fragment.
 */
package app.pathbar;

import android.widget.HorizontalScrollView;

import it.Bratatix.egalfilemanager.R;

public class LanPathBar extends PathBar {
  public final LanPathListener listener;

  public LanPathBar(HorizontalScrollView rootView, LanPathListener listener) {
    super(rootView);
    this.listener = listener;
    super.iconView.setImageResource(R.drawable.pathbar_lan);
  }

  public interface LanPathListener {
  }
}

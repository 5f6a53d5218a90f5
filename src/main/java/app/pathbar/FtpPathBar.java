/*
 * Path bar for FTP browsing: it sets the LAN icon and keeps the listener that FtpPathClickListener
 * casts to the FTP explorer fragment.
 */
package app.pathbar;

import android.widget.HorizontalScrollView;

import it.Bratatix.egalfilemanager.R;

public class FtpPathBar extends PathBar {
  public final FtpPathListener listener;
  public String path;

  public FtpPathBar(HorizontalScrollView rootView, FtpPathListener listener) {
    super(rootView);
    this.listener = listener;
    super.iconView.setImageResource(R.drawable.pathbar_lan);
  }

  public interface FtpPathListener {
  }
}

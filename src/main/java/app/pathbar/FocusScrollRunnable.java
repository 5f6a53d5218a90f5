/*
 * Deferred task that scrolls a path bar fully to the end of its path. It then gives focus back to
 * the view that held it before, because a full scroll moves focus to the edge of the scroll view.
 */
package app.pathbar;

import android.os.Build;
import android.view.View;

import app.ui.util.LocaleUtils;

public final class FocusScrollRunnable implements Runnable {

  public final PathBar pathBar;
  public final View view;

  public FocusScrollRunnable(PathBar pathBar, View view) {
    this.pathBar = pathBar;
    this.view = view;
  }

  @Override
  public final void run() {
    // In right-to-left layouts the end of the path is on the left
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
        LocaleUtils.isRtl(pathBar.pathLayout.getContext()))
      pathBar.scrollView.fullScroll(View.FOCUS_LEFT);
    else
      pathBar.scrollView.fullScroll(View.FOCUS_RIGHT);

    if (view != null) {
      view.requestFocus();
    }
  }
}

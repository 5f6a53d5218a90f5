/*
 * Common base for the path bars: it finds the crumb container and the icon inside the given
 * horizontal scroll view, and subclasses fill them after construction. scrollToEnd records the
 * activity's focused view and posts a FocusScrollRunnable, so the scroll runs after the caller has
 * finished adding crumbs.
 */
package app.pathbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import it.Bratatix.egalfilemanager.R;

public abstract class PathBar {
  public final HorizontalScrollView scrollView;
  public final ImageView iconView;
  public final ViewGroup pathLayout;

  public PathBar(HorizontalScrollView rootView) {
    scrollView = rootView;
    pathLayout = rootView.findViewById(R.id.path_layout);
    iconView = rootView.findViewById(R.id.image_view_icona);
  }

  public void scrollToEnd() {
    final View currentFocus;
    final Context context = scrollView.getContext();

    // Only an Activity context can report the focused view; otherwise no focus is restored after
    // the scroll.
    if (context instanceof Activity) {
      currentFocus = ((Activity) context).getCurrentFocus();
    } else {
      currentFocus = null;
    }

    scrollView.post(new FocusScrollRunnable(this, currentFocus));
  }
}

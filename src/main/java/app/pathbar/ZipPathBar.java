/*
 * Breadcrumb bar for browsing inside an archive. The archive's file path is fixed at construction,
 * and showPath rebuilds the crumbs for an entry path, wiring each crumb to a ZipPathClickListener
 * with its cumulative entry path.
 */
package app.pathbar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import it.Bratatix.egalfilemanager.R;

import java.io.File;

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
   * One crumb for the archive (named as its file) and one for each folder of entryPath
   * ("" for the archive's top, else folders ending in "/"); a crumb opens its folder.
   */
  public void showPath(String entryPath) {
    super.pathLayout.removeAllViews();
    LayoutInflater inflater = LayoutInflater.from(super.pathLayout.getContext());
    // split drops the trailing empty piece, so "docs/img/" gives [docs, img]. An empty path yields
    // no folders and only the archive crumb.
    String[] names = entryPath.isEmpty() ? new String[0] : entryPath.split("/");

    String crumbPath = "";
    // The loop runs names.length + 1 times. Crumb 0 keeps crumbPath "", and each folder then
    // appends its name, so "docs/img/" gives the crumb paths "", "docs/" and "docs/img/".
    for(int i = 0; i <= names.length; ++i) {
      View view = inflater.inflate(R.layout.view_cartella_path, super.pathLayout, false);

      TextView nameView = view.findViewById(R.id.textview_nome_cartella);
      if (i==0) {
        nameView.setText(new File(path).getName());
      } else {
        crumbPath += names[i - 1] + "/";
        nameView.setText(names[i - 1]);
      }
      nameView.setOnClickListener(new ZipPathClickListener(this, crumbPath));

      // The crumb for the deepest folder, or the lone archive crumb, has no chevron after it.
      if (i == names.length) {
        view.findViewById(R.id.imageview_chevron).setVisibility(View.GONE);
      }

      super.pathLayout.addView(view);
    }

    scrollToEnd();
  }

  public interface ZipPathListener {
  }
}

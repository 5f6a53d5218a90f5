/*
 * Breadcrumb bar for the local filesystem. showPath turns a directory into a row of clickable
 * crumbs, running from currentDir (or the filesystem root) down to that directory, and each crumb
 * reports its directory through FileClickListener. setDirectory chooses the base directory and the
 * label of the first crumb; the constructor starts at the root.
 */
package app.pathbar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LocalPathBar extends PathBar {
  public final LocalPathListener listener;
  public String currentName;
  public File currentDir;

  public LocalPathBar(HorizontalScrollView rootView, LocalPathListener listener) {
    super(rootView);
    this.listener = listener;
    setDirectory(new File("/"), "/");
    super.iconView.setImageResource(R.drawable.pathbar_sd);
  }

  public void setDirectory(File dir, String name) {
    this.currentDir = dir;
    // The root is always labelled "/", whatever name is passed; a null dir keeps the given name.
    if (dir!=null && dir.getAbsolutePath().equals("/")) {
      this.currentName = "/";
    } else {
      this.currentName = name;
    }
  }

  public void showPath(File path) {
    super.pathLayout.removeAllViews();
    if (path == null) {
      return;
    }

    ArrayList<File> files = new ArrayList<File>();
    File base = path;
    // Walks up the parents until it reaches currentDir or passes the root. For example, currentDir
    // /storage/0 labelled Internal with path /storage/0/Music gives the crumbs Internal and Music.
    // A path outside currentDir walks up to / instead, and that first crumb still shows
    // currentName.
    while (base != null) {
      files.add(base);
      base = base.equals(currentDir) ? null : base.getParentFile();
    }
    Collections.reverse(files);

    LayoutInflater inflater = LayoutInflater.from(super.pathLayout.getContext());

    for(int i = 0; i < files.size(); ++i) {
      View view = inflater.inflate(R.layout.view_cartella_path, super.pathLayout, false);

      TextView nameView = view.findViewById(R.id.textview_nome_cartella);
      File file = files.get(i);
      String name = file.getName();
      // The first crumb shows the base label rather than the file name, which for / would be
      // empty.
      if (i==0) {
        nameView.setText(currentName);
      } else {
        nameView.setText(name);
      }
      nameView.setOnClickListener(new FileClickListener(this, file));

      // The last crumb is the directory being shown, so no chevron follows it.
      if (i == files.size() - 1) {
        view.findViewById(R.id.imageview_chevron).setVisibility(View.GONE);
      }

      super.pathLayout.addView(view);
    }

    scrollToEnd();
  }

  public interface LocalPathListener {
    void onPathClick(File path);
  }
}

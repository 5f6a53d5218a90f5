/*
 * Home screen: it builds the main layout, opens the media, recent, LAN and FTP screens from
 * shortcut buttons and rows, and lists storage volumes and saved favorite folders. onCreateView
 * must run first, since it creates the StorageLocator, the FavoritesStore and the container
 * layouts that refreshStorages and refreshFavorites clear and fill again. Favorites are stored as
 * a string set of absolute paths under the "favorites" key of the default preferences, and both
 * the add-favorite chooser and refreshFavorites read that set. onStart starts the media count
 * tasks when storage permission is granted and rebuilds the storage rows, and onStop stops the one
 * count task it keeps.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.device.FileUtils;
import app.theme.ResourceIds;
import app.filemanager.permissions.FileChooserDialog;
import app.filemanager.permissions.StorageChooserDialog;
import app.filemanager.dialog.FavoritesStore;
import app.core.manager.fragments.FavoriteRemoveCallback;
import app.core.manager.fragments.StorageRefreshRunnable;
import e.a.c.storage.ProgressTask;
import e.a.c.storage.StorageItem;
import e.a.c.storage.StorageLocator;
import app.billing.AppEdition;
import app.core.manager.views.FavoriteClickListener;
import app.core.manager.views.FavoriteRemoveListener;
import app.core.manager.views.StorageDetailsListener;
import app.core.manager.views.StorageItemClickListener;
import app.theme.listeners.FocusListener;
import app.core.manager.views.StorageItemView;
import app.ui.util.FormatUtil;
import app.ui.util.LocaleUtils;
import app.ui.util.SessionUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.view.ViewFavorite;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FragmentMain extends GeneralFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

   /**
    * Every constructor call sets this, so it points at the most recently created instance, which
    * may no longer be attached to an activity.
    */
   @SuppressLint("StaticFieldLeak")
   public static FragmentMain instance;

   public ActivityMain activity;
   /**
    * Replaced on each refreshStorages call and passed to the storage chooser when a favorite is
    * added.
    */
   public StorageLocator storageLoader;
   public List<StorageItem> storageItems;
   public FavoritesStore favoritesManager;
   public SwipeRefreshLayout swipeRefresh;

   public TextView imagesCountText, videoCountText, audioCountText, otherCountText;
   public ProgressBar otherProgress;
   public LinearLayout imagesLayout, archiveLayout, favoritesLayout;

   /**
    * Only the fourth task from loadCounts is kept here, so onStop can stop it.
    */
   public ProgressTask statsTask;

   public FragmentMain() {
      instance = this;
   }
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      refreshFavorites();
   }

   @Override
   public void onClick(View view) {
      // Stays null for any id without a case, and then nothing is replaced.
      Fragment fragment = null;

      // Each FAB and its matching row open the same screen; the number passed to FragmentAlbums
      // selects the media kind and matches the type passed to ProgressTask in loadCounts.
      switch (view.getId()) {
      case R.id.fabImmagini:
      case R.id.layout_immagini:
         fragment = FragmentAlbums.newInstance(1);
         break;
      case R.id.fabVideo:
      case R.id.layout_video:
         fragment = FragmentAlbums.newInstance(2);
         break;
      case R.id.fabAudio:
      case R.id.layout_audio:
         fragment = FragmentAlbums.newInstance(3);
         break;
      case R.id.fabAltro:
      case R.id.layout_altri_files:
         fragment = FragmentAlbums.newInstance(4);
         break;
      case R.id.layout_recenti:
         fragment = new FragmentFilesRecenti();
         break;

      case R.id.layout_lan:
         fragment = new FragmentServerLan();
         break;
      case R.id.layout_ftp:
         fragment = new FragmentServerFtp();
         break;
      case R.id.layout_aggiungi_preferito:
         // Adding a favorite takes two steps: pick a storage volume, then a folder inside it;
         // nothing is written if either dialog is cancelled.
         StorageChooserDialog storageDialog = new StorageChooserDialog(getContext());
         storageDialog.setTitle(R.string.aggiungi_a_preferiti);
         storageDialog.hideIcon = true;
         storageDialog.storages = storageItems;
         storageDialog.listener = new StorageChooserDialog.StorageChooserListener() {
            @Override
            public void onPathSelected(File selectedStorage) {
               FileChooserDialog fileDialog = new FileChooserDialog(getContext(), 0);
               fileDialog.setTitle(R.string.aggiungi_a_preferiti);
               // With no storage chosen, the file chooser keeps its own starting directory.
               if (selectedStorage != null) {
                  fileDialog.currentDir = selectedStorage;
               }
               fileDialog.listener = new FileChooserDialog.FileChooserListener() {
                  @Override
                  public void onFileSelected(File selectedDir) {
                     FavoritesStore manager = favoritesManager;
                     // A null or missing folder saves nothing, but the list is still redrawn
                     // below.
                     if (selectedDir != null && selectedDir.exists()) {
                        Set<String> saved = manager.prefs.getStringSet("favorites", manager.defaultFavorites());
                        // The SharedPreferences contract forbids changing the set returned by
                        // getStringSet in place, so a copy is edited and written back; adding a
                        // path that is already saved leaves the set as it was.
                        Set<String> updated = new HashSet<>(saved);
                        updated.add(selectedDir.getAbsolutePath());
                        manager.prefs.edit().putStringSet("favorites", updated).apply();
                     }
                     refreshFavorites();
                  }

                  @Override
                  public void onCancel() {
                     // non devo fare niente
                  }
               };
               fileDialog.create().show();
            }

            @Override
            public void onCancel() {
               // non devo fare niente
            }
         };
         storageDialog.showOrSelect();
         // Returns here because the dialogs handle this case and no fragment replaces the current
         // one.
         return;

      }

      if (fragment != null) {
         activity.replaceFragment(fragment);
      }
   }

   @SuppressLint("RtlHardcoded")
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      setHasOptionsMenu(true);

      // The cast requires the host to be ActivityMain; the field is used afterwards for
      // navigation, the action bar and the menu.
      activity = (ActivityMain) getActivity();
      activity.initActionBar();
      storageLoader = new StorageLocator(getActivity());
      // These are the same default preferences that the add-favorite path and refreshFavorites
      // read.
      favoritesManager = new FavoritesStore(getDefaultPreferences());

      View fragmentView = inflater.inflate(R.layout.fragment_main, container, false);

      swipeRefresh = fragmentView.findViewById(R.id.swipe_container);
      swipeRefresh.setOnRefreshListener(this);
      swipeRefresh.setColorSchemeResources(R.color.colorAccent);

      FloatingActionButton fabImmagini = fragmentView.findViewById(R.id.fabImmagini);
      fabImmagini.setOnClickListener(this);
      FloatingActionButton fabVideo = fragmentView.findViewById(R.id.fabVideo);
      fabVideo.setOnClickListener(this);
      FloatingActionButton fabAudio = fragmentView.findViewById(R.id.fabAudio);
      fabAudio.setOnClickListener(this);
      FloatingActionButton fabAltro = fragmentView.findViewById(R.id.fabAltro);
      fabAltro.setOnClickListener(this);
      FloatingActionButton fabRecenti = fragmentView.findViewById(R.id.fabRecenti);
      FloatingActionButton fabLan = fragmentView.findViewById(R.id.fabLan);
      FloatingActionButton fabFtp = fragmentView.findViewById(R.id.fabFtp);
      // All seven buttons are styled together; only the four media buttons get this fragment as
      // click listener, while recent, LAN and FTP are reached through their rows.
      FileUtils.styleFabs(fabImmagini, fabVideo, fabAudio, fabAltro, fabRecenti, fabLan, fabFtp);


      imagesLayout = fragmentView.findViewById(R.id.layout_immagini);
      imagesLayout.setOnClickListener(this);
      fragmentView.findViewById(R.id.layout_video).setOnClickListener(this);
      fragmentView.findViewById(R.id.layout_audio).setOnClickListener(this);
      fragmentView.findViewById(R.id.layout_altri_files).setOnClickListener(this);
      imagesCountText = fragmentView.findViewById(R.id.textview_num_immagini);
      videoCountText = fragmentView.findViewById(R.id.textview_num_video);
      audioCountText = fragmentView.findViewById(R.id.textview_num_audio);
      otherCountText = fragmentView.findViewById(R.id.textview_num_altri);
      otherProgress = fragmentView.findViewById(R.id.progressbar_num_altri);

      archiveLayout = fragmentView.findViewById(R.id.layout_archivio_locale);

      fragmentView.findViewById(R.id.layout_aggiungi_preferito).setOnClickListener(this);
      favoritesLayout = fragmentView.findViewById(R.id.layout_preferiti);

      fragmentView.findViewById(R.id.layout_recenti).setOnClickListener(this);
      fragmentView.findViewById(R.id.layout_lan).setOnClickListener(this);
      fragmentView.findViewById(R.id.layout_ftp).setOnClickListener(this);

      // In right-to-left locales the recent, LAN and FTP titles and descriptions are right-aligned
      // explicitly.
      if(LocaleUtils.isRtl(getContext())) {
         ((TextView) fragmentView.findViewById(R.id.textViewFilesRecenti)).setGravity(Gravity.RIGHT);
			((TextView) fragmentView.findViewById(R.id.textViewFilesRecentiDescr)).setGravity(Gravity.RIGHT);

			((TextView) fragmentView.findViewById(R.id.textViewLan)).setGravity(Gravity.RIGHT);
			((TextView) fragmentView.findViewById(R.id.textViewLanDescr)).setGravity(Gravity.RIGHT);

			((TextView) fragmentView.findViewById(R.id.textViewFtp)).setGravity(Gravity.RIGHT);
			((TextView) fragmentView.findViewById(R.id.textViewFtpDescr)).setGravity(Gravity.RIGHT);
      }

      return fragmentView;
   }

	@Override
	public void onRefresh() {
      // Both lists are rebuilt on the calling thread, so the spinner can be stopped as soon as
      // these calls return; media counts are not reloaded by a swipe.
      refreshStorages();
      refreshFavorites();
      activity.rebuildNavigationMenu();
      swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onStart() {
		super.onStart();
      activity.setActionBarTitle(AppEdition.getAppTitle(getActivity()));
		// Counts load only with storage permission, but the storage rows are rebuilt either way.
		if(activity.getHelper().hasStoragePermission()) {
			loadCounts();
		}
		refreshStorages();
	}

	@Override
	public void onStop() {
      super.onStop();
      if(statsTask != null) {
         // Only statsTask is reached here; the image, video and audio tasks from loadCounts are
         // not kept in any field. cancel(true) also allows a running background step to be
         // interrupted.
         statsTask.running.set(true);
         AsyncTask task = statsTask.itemQuery;
         if (task != null) {
            task.cancel(true);
         }
      }
   }

   public void refreshStorages() {
      // The list is reloaded on every call, and the old rows are removed first so repeated
      // refreshes do not stack duplicate rows.
      storageItems = storageLoader.getLocationsWithRoot();
      archiveLayout.removeAllViews();

      for(StorageItem r : storageItems) {
         StorageItemView view = new StorageItemView(getContext());
         view.iconView.setImageResource(r.iconRes);
         view.iconView.setOnFocusChangeListener(new FocusListener(view));
         view.nameText.setText(r.label);
         view.pathText.setText(r.file.getAbsolutePath());
         view.rootLayout.setOnClickListener(new StorageItemClickListener(r, activity));
         // The root directory "/" gets only icon, name and path; its space bar, space text and
         // details button are hidden.
         if (!r.file.getAbsolutePath().equals("/")) {
            TypedValue value = new TypedValue();
            // The bar color comes from the theme attribute colorIconeDispositivi, resolved to a
            // color resource id.
            activity.getTheme().resolveAttribute(R.attr.colorIconeDispositivi, value, true);
            int resourceId = value.resourceId;
            view.spaceProgress.getProgressDrawable()
                  .setColorFilter(ContextCompat.getColor(view.getContext(), resourceId), PorterDuff.Mode.SRC_IN);
            long totalSpace = r.file.getTotalSpace();
            // Used space is total minus usable space: 64 GB total with 16 GB usable shows 48 GB of
            // 64 GB.
            long usedSpace = totalSpace - r.file.getUsableSpace();
            String[] units = SessionUtils.getStrings(view.getContext(), ResourceIds.resourceIds);
            view.spaceText.setText(String.format("%s / %s", FormatUtil.formatSize(usedSpace, units), FormatUtil.formatSize(totalSpace, units)));
            // Guards the division against a zero total, which leaves the bar at its default;
            // multiplying by 100 before dividing keeps integer precision, so 48 GB of 64 GB gives
            // 75.
            if (totalSpace > 0L) {
               view.spaceProgress.setProgress((int) (usedSpace * 100L / totalSpace));
            }
            view.detailsButton.setOnClickListener(new StorageDetailsListener(activity));
         } else {
            view.spaceProgress.setVisibility(View.GONE);
            view.spaceText.setVisibility(View.GONE);
            view.detailsButton.setVisibility(View.GONE);
         }
         archiveLayout.addView(view);
      }

      // The new Handler posts to the current thread's looper, so the runnable runs there 100 ms
      // after the rows are added.
      new Handler().postDelayed(new StorageRefreshRunnable(this), 100);
   }

   public final void refreshFavorites() {
      FavoritesStore manager = favoritesManager;
      // Falls back to the store's default favorites while no set has been saved.
      Set<String> saved = manager.prefs.getStringSet("favorites", manager.defaultFavorites());
      // Sorting with fileNameComparator sets the display order; paths the comparator treats as
      // equal keep only the first one added.
      TreeSet<File> preferiti = new TreeSet<>(manager.fileNameComparator);
      for(String path : saved) {
         preferiti.add(new File(path));
      }
      favoritesLayout.removeAllViews();

      for(final File preferito : preferiti) {
         ViewFavorite view = new ViewFavorite(getContext());

         // Each row gets its own callback bound to this fragment and its file, shared by the open
         // and delete listeners.
         FavoriteRemoveCallback removeCallback = new FavoriteRemoveCallback(this, preferito);
         view.nameView.setText(preferito.getName());
         // getParent returns null for a path with no parent, so such a row shows no parent text.
         view.pathView.setText(preferito.getParent());
         view.favoriteLayout.setOnClickListener(new FavoriteClickListener(view, preferito, activity, removeCallback));
         view.deleteLayout.setOnClickListener(new FavoriteRemoveListener(view, preferito, removeCallback));

         favoritesLayout.addView(view);
      }
	}

   public void loadCounts() {
	   // mostro il numero totale di immagini, video, audio e altri files
      new ProgressTask(getActivity(), 1, imagesCountText).start();
      new ProgressTask(getActivity(), 2, videoCountText).start();
      new ProgressTask(getActivity(), 3, audioCountText).start();
      // The fourth task alone gets the progress bar and is stored, so onStop can stop it.
      statsTask = new ProgressTask(getActivity(), 4, otherCountText);
      statsTask.progressBar = otherProgress;
      statsTask.start();
   }
}

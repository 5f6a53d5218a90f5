/*
 * Shows images one per page in a ViewPager and can run them as a timed slideshow. The list comes
 * either from a serialized FileList in the intent, which starts the slideshow at once, or from the
 * folder of an image opened by a content intent, filtered to images and sorted by the stored
 * preferences. Menu actions act on the current page's file: sharing, deleting, setting a
 * wallpaper, rotating, showing media info and pinning a shortcut. Deletion results come back
 * through onResult, which removes the file from the adapter and moves the pager to a valid page or
 * shows the error layout when nothing is left. The slideshow uses a Timer that moves the pager
 * forward from a background thread through runOnUiThread.
 */
package it.Bratatix.egalfilemanager.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;
import app.device.FileUtils;
import app.ui.listeners.ImageViewerHideControlsRunnable;
import app.ui.listeners.ImageViewerToggleListener;
import app.ui.listeners.PagerPositionRunnable;
import app.ui.listeners.StorageAccessActivity;
import app.filemanager.permissions.MediaInfoDialog;
import app.filemanager.permissions.TitledDialogBuilder;
import app.filemanager.properties.FileSorter;
import app.filemanager.task.FileListOperationHandler;
import app.filemanager.dialog.FileList;
import app.filemanager.dialog.FileOpener;
import app.viewer.BitmapLoadTask;
import app.viewer.ImagePageTransformer;
import app.viewer.ImagePagerAdapter;
import app.widget.WidgetFileStore;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityImageViewer extends StorageAccessActivity implements FileListOperationHandler.Listener {

    public FileManager fileManager;
    public ViewPager pager;
    public ImagePagerAdapter adapter;
    public Toolbar toolbar;
    public FrameLayout errorLayout;
    /**
     * Recreated on every start of the slideshow and cancelled on stop, so at most one timer runs
     * at a time.
     */
    public Timer slideshowTimer;
    /**
     * Besides gating the timer's page advances, this chooses which menu is inflated and what back
     * does.
     */
    public boolean slideshowRunning;
    public boolean controlsHidden;
    /**
     * Delay before the first slideshow advance in milliseconds; raised to 2500 when the intent
     * supplies a slideshow list.
     */
    public long slideshowDelay = 1500;
    /**
     * Receives the delete results; released in onDestroy.
     */
    public FileListOperationHandler operationListener;
    public WidgetFileStore shortcutHelper;

    public void onOperationStarted() {
        // Not used
    }

    @Override
    public void onResult(boolean success, List<File> resultingFiles) {
        // Only the first resulting file is handled, and a failed or empty result changes nothing.
        if(!success || resultingFiles.isEmpty()) return;
        File resultingFile = resultingFiles.get(0);
        // The file and its rotation share the same index in the adapter, so both are removed
        // together to keep the two lists aligned.
        int fileIndex = adapter.files.indexOf(resultingFile);
        if(fileIndex != -1) {
            adapter.files.remove(fileIndex);
            adapter.rotations.remove(fileIndex);
            adapter.notifyDataSetChanged();
        }
        // Keeps the current page unless it now lies past the end; for example, deleting the last
        // of 3 pages leaves index 2 with a count of 2, so it drops to 1; an empty list gives -1
        // and shows the error layout.
        int index = pager.getCurrentItem();
        if(index >= adapter.getCount()) index--;
        if(index >= 0)
            try {
                pager.setCurrentItem(index, true);
            } catch (Exception e) {
                e.printStackTrace();
                showErrorLayout();
            }
        else showErrorLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        setTitle(R.string.egal_image_viewer);
        toolbar = findViewById(R.id.toolbar);
        AppCompatDelegate delegate = getDelegate();
        delegate.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        operationListener = new FileListOperationHandler(this, this);
        shortcutHelper = new WidgetFileStore(this);

        pager = findViewById(R.id.pager);
        pager.setPageTransformer(true, new ImagePageTransformer());
        errorLayout = findViewById(R.id.layout_errore);
        errorLayout.setOnClickListener(new ImageViewerToggleListener(this));
        fileManager = new FileManager(this, null);

        // A FileList under elementi_presentazione means a slideshow launch, which onStart begins
        // because slideshowRunning is already set.
        Serializable fileListQuick = getIntent().getSerializableExtra("elementi_presentazione");
        if(fileListQuick != null) {
            FileList fileList = (FileList) fileListQuick;
            adapter = new ImagePagerAdapter(this, fileList.asFiles());
            pager.setAdapter(adapter);
            slideshowRunning = true;
            slideshowDelay = 2500;
        } else {
            String intentType = getIntent().getType();
            // Only image MIME types are accepted; anything else, or a URI that cannot be turned
            // into a File, shows the error layout.
            if(intentType != null && intentType.startsWith("image/")) {
                File image = FileUtils.fileFromUri(this, getIntent().getData());
                if(image != null) {
                    List<File> mediaFiles = new ArrayList<>();
                    fileManager.init();
                    // The opened image's whole folder is listed with the file manager's stored
                    // preferences, then sorted so paging follows the user's chosen order.
                    List<File> directoryFiles = fileManager.listFiles(image.getParentFile());
                    FileSorter sorter = new FileSorter(getPrefs());
                    sorter.loadPreferences();
                    List<File> sortedFiles = sorter.sortFiles(directoryFiles);
                    for(File file : sortedFiles)
                        // file type 4: images
                        if(FileUtils.getFileType(file) == 4)
                            mediaFiles.add(file);
                    // If the folder listing yields no images, the opened image is still shown
                    // alone.
                    if(mediaFiles.isEmpty()) mediaFiles.add(image);
                    // Paths are compared as absolute strings; if the image is not found the pager
                    // starts at position 0.
                    int position = 0;
                    for(int i = 0; i < mediaFiles.size(); i++)
                        if(mediaFiles.get(i).getAbsolutePath().equals(image.getAbsolutePath())) {
                            position = i;
                            break;
                        }
                    adapter = new ImagePagerAdapter(this, mediaFiles);
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(position);
                } else showErrorLayout();
            } else showErrorLayout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the crop-and-set wallpaper intent started from the wallpaper
        // item.
        if(requestCode == 1 && resultCode == RESULT_OK)
            AppUtils.makeColoredToast(this, getString(R.string.sfondo_impostato), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the timer when returning to a slideshow, since onStop cancelled it.
        if(slideshowRunning) startSlideshow();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopSlideshow also clears slideshowRunning, so a slideshow in progress does not resume
        // after the activity is shown again.
        stopSlideshow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // During a slideshow only the slideshow menu is shown; the shortcut menu is added only
        // when pinning is supported.
        if(!slideshowRunning) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_image_viewer, menu);
            if(shortcutHelper.isPinSupported())
                inflater.inflate(R.menu.menu_widget_collegamento, menu);
        } else getMenuInflater().inflate(R.menu.menu_presentazione, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if(operationListener != null) operationListener.detach();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                showControls();
                // D-pad up reveals the toolbar and focuses its second child when it has more than
                // two children, which makes the toolbar reachable without touch.
                if(toolbar.getChildCount() > 2) toolbar.getChildAt(1).requestFocus();
                return true;
            default: return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first ends a running slideshow and stays on the screen; only a second back leaves.
        if(slideshowRunning) {
            stopSlideshow();
            AppUtils.makeColoredToast(this, getString(R.string.presentazione_interrotta), Toast.LENGTH_LONG).show();
        } else super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no adapter or no pages, none of the file actions apply, so every item goes to the
        // default handling.
        if(adapter == null || adapter.getCount() == 0) return super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
            case R.id.collegamento_home: {
                if(shortcutHelper.isPinSupported()) {
                    File image = adapter.getFile(pager.getCurrentItem());
                    shortcutHelper.requestPin(image);
                }
                return true;
            }
            case R.id.condividi: {
                List<File> list = new ArrayList<>(1);
                list.add(adapter.getFile(pager.getCurrentItem()));
                FileOpener opener = new FileOpener(this);
                opener.shareFiles(list);
                return true;
            }
            case R.id.elimina: {
                File file = adapter.getFile(pager.getCurrentItem());
                // Files in the app cache directory are not deleted; the user gets the
                // cannot-complete toast instead.
                if(!AppUtils.isInCacheDir(file, this)) {
                    List<File> list = new ArrayList<>(1);
                    list.add(file);
                    fileManager.delete(list, operationListener);
                } else AppUtils.makeColoredToast(this, getString(R.string.impossibile_completare_operazione), Toast.LENGTH_LONG).show();
                return true;
            }
            case R.id.imposta_sfondo: {
                TitledDialogBuilder dialog = new TitledDialogBuilder(this);
                dialog.severity = 0;
                dialog.setMessage(R.string.impostare_come_sfondo);
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(ActivityImageViewer.this);
                        File file = adapter.getFile(pager.getCurrentItem());
                        try {
                            // From KitKat on, the system crop-and-set screen is opened with a
                            // content URI; older versions decode the bitmap here and set it
                            // directly.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Uri imageUri = AppUtils.getUriForFile(ActivityImageViewer.this, file);
                                Intent wallpaperIntent = wallpaperManager.getCropAndSetWallpaperIntent(imageUri);
                                startActivityForResult(wallpaperIntent, 1);
                            } else {
                                // A null bitmap or an IOException from setBitmap both end in the
                                // same can't-display toast.
                                BitmapLoadTask.BitmapCallback callback = new BitmapLoadTask.BitmapCallback() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, boolean isGif) {
                                        if(bitmap != null) {
                                            try {
                                                wallpaperManager.setBitmap(bitmap);
                                                AppUtils.makeColoredToastFromRes(ActivityImageViewer.this,
                                                        R.string.sfondo_impostato, Toast.LENGTH_LONG).show();
                                            } catch(IOException e) {
                                                AppUtils.makeColoredToastFromRes(ActivityImageViewer.this,
                                                        R.string.impossibile_visualizzare_immagine,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        } else AppUtils.makeColoredToastFromRes(ActivityImageViewer.this,
                                                R.string.impossibile_visualizzare_immagine, Toast.LENGTH_LONG).show();
                                    }
                                };
                                // The task is given the activity through a WeakReference so it can
                                // show progress while loading.
                                BitmapLoadTask task = new BitmapLoadTask(file, callback);
                                Activity activity = ActivityImageViewer.this;
                                String message = activity.getString(R.string.imposta_come_sfondo);
                                task.showProgress = true;
                                task.activityRef = new WeakReference<>(activity);
                                task.progressMessage = message;
                                task.execute();
                            }
                        } catch(Exception e) {
                            AppUtils.makeColoredToastFromRes(ActivityImageViewer.this, R.string.impossibile_visualizzare_immagine, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.create().show();
                return true;
            }
            case R.id.media_info: {
                Map<String, String> metadata = FileUtils.getMediaInfo(this, adapter.getFile(pager.getCurrentItem()));
                MediaInfoDialog mediaDialog = new MediaInfoDialog(this, R.string.media_info, metadata);
                mediaDialog.createDialog().show();
                return true;
            }
            case R.id.presentazione: {
                startSlideshow();
                return true;
            }
            case R.id.ruota_destra: {
                // Rotations build up per page in 90-degree steps; the left item adds -90.
                adapter.addRotation(pager.getCurrentItem(), 90);
                return true;
            }
            case R.id.ruota_sinistra: {
                adapter.addRotation(pager.getCurrentItem(), -90);
                return true;
            }
            case R.id.stop: {
                stopSlideshow();
                AppUtils.makeColoredToast(this, getString(R.string.presentazione_interrotta), Toast.LENGTH_LONG).show();
                return true;
            }
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requires an adapter; the earlier timer is cancelled and purged before a new one is made, so
     * repeated starts do not stack timers.
     */
    public final void startSlideshow() {
        if(adapter == null) return;
        slideshowRunning = true;
        invalidateOptionsMenu();
        if(slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowTimer = new Timer();
        // Fires first after slideshowDelay and then every 2500 ms; the task checks
        // slideshowRunning again, so a tick after stopping does nothing.
        slideshowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(slideshowRunning) {
                    // Advances one page and wraps to 0 after the last, for example page 4 of 5
                    // goes to 0.
                    int position = pager.getCurrentItem() + 1;
                    if(position >= adapter.getCount()) position = 0;
                    final int finalPosition = position;
                    runOnUiThread(new PagerPositionRunnable(ActivityImageViewer.this, finalPosition));
                }
            }
        }, slideshowDelay, 2500);
    }

    public void showControls() {
        toolbar.setVisibility(View.VISIBLE);
        scheduleHideControls();
    }

    public void scheduleHideControls() {
        // Sets controlsHidden before posting, so repeated calls do not queue another hide runnable
        // while the flag is set; the runnable runs after 3000 ms.
        if(toolbar.getVisibility() == View.VISIBLE && !controlsHidden) {
            controlsHidden = true;
            Handler h = new Handler();
            h.postDelayed(new ImageViewerHideControlsRunnable(this), 3000);
        }
    }

    public final void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
        // Clears the adapter's file list so later menu actions, which check getCount, no longer
        // act on files.
        if(adapter != null) adapter.files.clear();
    }

    public final void stopSlideshow() {
        // Clearing the flag first makes any timer tick already running skip its page change, and
        // the menu rebuild brings back the normal items.
        slideshowRunning = false;
        invalidateOptionsMenu();
        if(slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }
}

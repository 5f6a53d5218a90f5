package app.viewer;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import app.util.dialog.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Decodes an image file in the background, scaled down by powers of two while it stays at least
 * the screen's size, and hands the bitmap (null if it cannot be decoded) to the callback. With
 * showProgress and an activity, a loading dialog with progressMessage shows meanwhile.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    public final File file;
    public final BitmapCallback callback;
    public boolean showProgress;
    public WeakReference<Activity> activityRef;
    public String progressMessage;
    private LoadingDialog progressDialog;

    public BitmapLoadTask(File file, BitmapCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress && activityRef != null && activityRef.get() != null)
            progressDialog = LoadingDialog.create(activityRef.get(), null, progressMessage);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= screen.widthPixels
                && options.outHeight / (sampleSize * 2) >= screen.heightPixels)
            sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        callback.onBitmapLoaded(bitmap, file.getName().toLowerCase().endsWith(".gif"));
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap, boolean isGif);
    }
}

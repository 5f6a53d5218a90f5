/*
 * Clears Glide's disk cache in an AsyncTask and then shows a confirmation toast. The context is
 * held weakly.
 */
package e.a.c.thumbnail.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;

import java.lang.ref.WeakReference;

public class CacheClearTask extends AsyncTask<Void, Void, Void> {

    public final WeakReference<Context> contextRef;

    public CacheClearTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Void doInBackground(Void... voids) {
        Glide glide = Glide.get(contextRef.get());
        // clearDiskCache throws off a background thread; doInBackground runs on the AsyncTask
        // worker thread.
        glide.clearDiskCache();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // onPostExecute runs on the UI thread after doInBackground returns, so the toast appears
        // only once clearing has finished.
        AppUtils.makeColoredToastFromRes(contextRef.get(), R.string.cache_cancellata, Toast.LENGTH_LONG).show();
    }
}

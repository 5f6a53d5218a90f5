package e.a.c.thumbnail.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;

import java.lang.ref.WeakReference;

/**
 * Clears the cache off the UI thread, then confirms it with a toast.
 */
public class CacheClearTask extends AsyncTask<Void, Void, Void> {

    public final WeakReference<Context> contextRef;

    public CacheClearTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Void doInBackground(Void... voids) {
        d.b.a.c glide = d.b.a.c.b(contextRef.get());
        // This throws when the check fails. doInBackground runs on the AsyncTask worker thread, so
        // the call order here matters.
        if(!d.b.a.s.j_2.h()) {
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
        glide.a_3.f.a().clear();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        AppUtils.makeColoredToastFromRes(contextRef.get(), R.string.cache_cancellata, Toast.LENGTH_LONG).show();
    }
}

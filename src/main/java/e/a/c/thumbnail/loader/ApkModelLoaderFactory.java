package e.a.c.thumbnail.loader;

import android.graphics.Bitmap;

import d.b.a.m.v.n;
import d.b.a.m.v.o;
import d.b.a.m.v.r;

/**
 * Returns a new loader on each call. The loader keeps no state.
 */
public class ApkModelLoaderFactory implements o<ApkModel, Bitmap> {

    @Override
    public n<ApkModel, Bitmap> b(r multiFactory) {
        return new ApkModelLoader();
    }
}

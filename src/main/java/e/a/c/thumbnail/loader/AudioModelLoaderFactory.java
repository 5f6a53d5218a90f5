package e.a.c.thumbnail.loader;

import android.graphics.Bitmap;

import d.b.a.m.v.n;
import d.b.a.m.v.o;
import d.b.a.m.v.r;

public class AudioModelLoaderFactory implements o<AudioModel, Bitmap> {

    @Override
    public n<AudioModel, Bitmap> b(r multiFactory) {
        return new AudioModelLoader();
    }
}

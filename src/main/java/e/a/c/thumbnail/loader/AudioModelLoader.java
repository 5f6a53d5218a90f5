package e.a.c.thumbnail.loader;

import app.util.AppUtils;

import d.b.a.m.o;
import d.b.a.m.v.n;

public final class AudioModelLoader implements n {

    @Override
    public a a(Object model, int width, int height, o options) {
        AudioModel m = (AudioModel) model;
        return new n.a<>(new d.b.a.r.b(m), new AudioCoverFetcher(m));
    }

    /**
     * Accepts any MIME type starting with "audio/", such as "audio/mpeg".
     */
    @Override
    public boolean b(Object model) {
        String mimeType = AppUtils.getMimeType(((AudioModel)model).file);
        return mimeType.startsWith("audio/");
    }
}

package e.a.c.thumbnail.loader;

import app.util.AppUtils;

import d.b.a.m.o;
import d.b.a.m.v.n;

/**
 * Per riconoscere il formato .apk
 */
public final class ApkModelLoader implements n {

    @Override
    public a a(Object model, int width, int height, o options) {
        ApkModel m = (ApkModel) model;
        return new n.a<>(new d.b.a.r.b(m), new ApkIconFetcher(m));
    }

    /**
     * Accepts only files whose extension is "apk", in any case.
     */
    @Override
    public boolean b(Object model) {
        String extension = AppUtils.getFileExtension(((ApkModel)model).file);
        return extension.equalsIgnoreCase("apk");
    }
}

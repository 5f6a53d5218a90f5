package e.a.c.thumbnail.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import d.b.a.n.q;

/**
 * Gestore delle richieste che crea GlideRequestBuilder e applica AppRequestOptions
 */
public class GlideRequests extends d.b.a.i_2 {

    public GlideRequests(d.b.a.c glide, d.b.a.n.l lifecycle, q treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Always creates GlideRequestBuilder, which the casts in that class and in k() and
     * drawableRequest() rely on.
     */
    @Override
    public d.b.a.h_2 j(Class resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public d.b.a.h_2 k() {
        return (GlideRequestBuilder) j(Bitmap.class).C_2(d.b.a.i_2.m);
    }

    /**
     * Options of another type are wrapped in a new AppRequestOptions, so the stored options are
     * always of that type.
     */
    @Override
    public void o(d.b.a.q.f_2 options) {
        if (options instanceof AppRequestOptions) {
            super.o(options);
        } else {
            super.o(new AppRequestOptions().applyOptions(options));
        }
    }

    public d.b.a.h_2 drawableRequest() {
        return (GlideRequestBuilder) j(Drawable.class);
    }
}

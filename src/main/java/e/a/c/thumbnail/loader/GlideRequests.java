/*
 * Glide RequestManager subclass that hands out GlideRequestBuilder instances and keeps its default
 * options as AppRequestOptions. as() is where builders are created. asBitmap and drawableRequest
 * both go through it, so they return that type too.
 */
package e.a.c.thumbnail.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Gestore delle richieste che crea GlideRequestBuilder e applica AppRequestOptions
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Always creates GlideRequestBuilder, which the casts in that class and in asBitmap() rely on.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The parent builds bitmap requests through as(Bitmap.class), so the result is the
        // subclass this cast expects.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public void setRequestOptions(RequestOptions options) {
        // Options of another type are copied into a new AppRequestOptions through apply, so the
        // stored defaults are AppRequestOptions in both branches.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppRequestOptions().applyOptions(options));
        }
    }

    public GlideRequestBuilder<Drawable> drawableRequest() {
        // Requests that decode to a Drawable, typed as this module's builder.
        return as(Drawable.class);
    }
}

/*
 * Loads an app's icon, scales it to a square of 38 dp on the thread running the task, and posts it
 * to an ImageView on the UI thread. The context and the view are held weakly. The context is cast
 * to Activity for the post. If loading fails, drawable stays null and the view gets a transparent
 * background instead.
 */
package e.a.c.thumbnail;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import app.device.FileUtils;
import app.ui.util.FormatUtil;

import java.lang.ref.WeakReference;

/**
 * Task per ridimensionare le icone delle app
 */
public class AppIconTask implements Runnable {
	public final WeakReference<Context> contextRef;
	public final WeakReference<ImageView> imageViewRef;
	public BitmapDrawable drawable;
	public final ResolveInfo resolveInfo;
	public final PackageManager packageManager;

	public AppIconTask(Context context, ImageView imageView, ResolveInfo resolveInfo,
					   PackageManager packageManager) {
		this.contextRef = new WeakReference<>(context);
		this.imageViewRef = new WeakReference<>(imageView);
		this.resolveInfo = resolveInfo;
		this.packageManager = packageManager;
	}

	@Override
	public void run() {
		// Skips all work when the view is already gone; it can still be collected before the post,
		// and the inner catch absorbs that.
		if(imageViewRef.get() == null) return;

		int sizeDp = 38;
		try {
			Bitmap bitmap = FileUtils.drawableToBitmap(resolveInfo.loadIcon(packageManager));
			// The pixel size comes from FormatUtil.dpToPx for 38, truncated to int. The bitmap is
			// scaled to that square regardless of the icon's aspect ratio.
			int sizePx = (int) FormatUtil.dpToPx(contextRef.get(), sizeDp);
			Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, sizePx, sizePx, true);
			drawable = new BitmapDrawable(contextRef.get().getResources(), bitmapResized);
		} catch(Exception e) {
			Log.e("Bitmap drawable", "drawable");
			e.printStackTrace();
		}

		// Inserimento drawable nella ImageView
		try {
			((Activity) contextRef.get()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Once the view is collected, get() returns null and the resulting
						// exception is caught and ignored.
						if (imageViewRef != null) {
							if (drawable != null) {
								imageViewRef.get().setImageDrawable(drawable);
							} else {
								imageViewRef.get().setBackgroundColor(Color.TRANSPARENT);
							}
						}
					} catch(Exception ignored) {
					}
				}
			});
		} catch(Exception ignored) {
		}
	}
}

package app.viewer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.ui.listeners.ImageViewerToggleListener;

import com.bumptech.glide.Glide;

import it.Bratatix.egalfilemanager.activity.ActivityImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image viewer's pages: one ImageView per file, loaded by BitmapLoadTask (a GIF through Glide,
 * which animates it), turned by the page's rotation; a tap toggles the toolbar. files and rotations
 * share their indexes.
 */
public class ImagePagerAdapter extends PagerAdapter {
    public final ActivityImageViewer activity;
    public List<File> files;
    public List<Integer> rotations;

    public ImagePagerAdapter(ActivityImageViewer activity, List<File> files) {
        this.activity = activity;
        this.files = files;
        rotations = new ArrayList<>(files.size());
        for (int i = 0; i < files.size(); i++)
            rotations.add(0);
    }

    public File getFile(int position) {
        return files.get(position);
    }

    /**
     * Turns the page by degrees more (the view only) and redraws it.
     */
    public void addRotation(int position, int degrees) {
        rotations.set(position, rotations.get(position) + degrees);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setRotation(rotations.get(position));
        imageView.setTag(files.get(position));
        imageView.setOnClickListener(new ImageViewerToggleListener(activity));
        final File file = files.get(position);
        new BitmapLoadTask(file, new BitmapLoadTask.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, boolean isGif) {
                if (activity.isDestroyed()) return;
                if (isGif) Glide.with(activity).asGif().load(file).into(imageView);
                else imageView.setImageBitmap(bitmap);
            }
        }).execute();
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is made again on a change, so a deleted file's page goes and a turned one redraws.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

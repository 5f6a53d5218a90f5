package app.viewer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The image viewer's page change: the page leaving fades out while the next one slides in.
 */
public class ImagePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(position <= -1 || position >= 1 ? 0 : 1 - Math.abs(position));
    }
}

/*
 * Feeds a ViewPager one ImageView per path. Each view is created when the pager requests its
 * position and removed when the pager drops it. instantiateItem returns the view itself as the
 * page key, which is why isViewFromObject is an identity check. Every bitmap is decoded with the
 * screen's width and height as targets.
 */
package bravinix.autofit.frame;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page a saved picture, each decoded to the screen's size.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> paths;

    public PhotoPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ImageView image = new ImageView(context);
        image.setImageBitmap(SingleShareActivity.decodeSampledBitmap(paths.get(position), metrics.widthPixels,
                metrics.heightPixels));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView from instantiateItem; a page that comes back later is built and
        // decoded afresh.
        container.removeView((View) object);
    }
}

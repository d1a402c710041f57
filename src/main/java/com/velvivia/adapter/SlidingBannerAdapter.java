/*
 * Feeds a ViewPager with banner pages, one per URL in the given list. The pager calls
 * instantiateItem to inflate a page, size its image from the device width and start an
 * asynchronous Picasso load, and destroyItem to take the page out again. The page view itself
 * serves as the key object, so isViewFromObject just compares the view with that object.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.velvivia.AppController;
import com.velvivia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingBannerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> urls;
    int width;
    int height;

    public SlidingBannerAdapter(Context ctx, ArrayList<String> urls) {
        this.context = ctx;
        this.urls = urls;
        // The inflater is only created for a non-null context, and instantiateItem relies on it.
        if (context != null) {
            inflater = LayoutInflater.from(ctx);
        }
        width = AppController.getInstance().getDeviceWidth();
        // Height is 45% of the width, truncated toward zero; for example 1080 wide gives 486 high.
        height = (int) (width * 0.45);
    }

    @Override
    public int getCount() {
        if (urls == null) return 0;
        else return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.home_banner_image, view, false);
        ImageView imageView = imageLayout.findViewById(R.id.imgBannerImage);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        // The same home_banner drawable shows while loading and when the URL fails, so a failed
        // page still shows the default banner.
        Picasso.with(context).load(urls.get(position)).placeholder(R.drawable.home_banner).error(R.drawable.home_banner).into(imageView);
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no adapter state across recreation, which matches the empty
        // restoreState above.
        return null;
    }

}

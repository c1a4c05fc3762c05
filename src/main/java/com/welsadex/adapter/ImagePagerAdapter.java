/*
 * Supplies ViewPager pages, each showing one drawable resource from the given array. Each page's
 * root view also serves as its key: it is added to the container on create and removed on destroy.
 */
package com.welsadex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsadex.R;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int[] images;
    private boolean looping;


    public ImagePagerAdapter(Context context, int[] images, boolean looping) {
        this.images = images;
        this.context = context;
        this.looping = looping;

    }

    @Override
    public int getCount() {

        // One page per resource id; the looping flag does not change the count.
        return images.length;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without attaching and then added by hand, because PagerAdapter expects
        // instantiateItem to add the page to the container itself.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.view_viewpager, container, false);

        ImageView imageView = (ImageView) viewLayout.findViewById(R.id.image);

        imageView.setImageResource(images[position]);

        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because the key object is the page view itself.
        return view == object;
    }

}

/*
 * Pages a list of shop banners in a ViewPager as centred title text views, creating and removing
 * each page as the pager asks, and routes a tap on a page to the click listener.
 */
package com.core.app.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.core.app.model.ShopItem;

import java.util.List;

/**
 * The shop's banners, one page each; a tap hands the banner to onBannerClickListener.
 */
public class BannerAdapter extends PagerAdapter {

    public interface OnBannerClickListener {
        void onBannerClick(ShopItem banner);
    }

    public final List<ShopItem> banners;
    public OnBannerClickListener onBannerClickListener;

    public BannerAdapter(List<ShopItem> banners) {
        // The list is kept as given, not copied, so changes to it show only after
        // notifyDataSetChanged.
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ShopItem banner = banners.get(position);
        TextView page = new TextView(container.getContext());
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(0xffffe0b2);
        page.setTextColor(0xff4e342e);
        page.setText(banner.getTitle());
        // The listener is read at tap time, so it can be set after the pages exist; while it is
        // null, taps are ignored.
        page.setOnClickListener(v -> {
            if (onBannerClickListener != null) {
                onBannerClickListener.onBannerClick(banner);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

package com.core.app.screen;

import androidx.viewpager.widget.ViewPager;

import com.belribex.ouo.activity.GoldShopActivity;

/**
 * Keeps the shown banner's index, and at rest on a padding copy (the first or last page) moves to
 * the banner it copies, so the banners loop.
 */
public class BannerPageListener implements ViewPager.OnPageChangeListener {
    public final GoldShopActivity activity;

    public BannerPageListener(GoldShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.bannerIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int size = activity.bannerList.size();
        if (state != ViewPager.SCROLL_STATE_IDLE || size < 3) {
            return;
        }
        if (activity.bannerIndex == 0) {
            activity.bannerIndex = size - 2;
        } else if (activity.bannerIndex == size - 1) {
            activity.bannerIndex = 1;
        } else {
            return;
        }
        activity.bannerPager.setCurrentItem(activity.bannerIndex, false);
    }
}

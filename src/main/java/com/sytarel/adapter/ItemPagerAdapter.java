/*
 * Pages a ViewPager through a shared static list of ready-made views. Each page object is the View
 * itself: it is added to the pager on instantiation and removed on destroy. setApps must be called
 * before the pager asks for a count.
 */
package com.sytarel.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ItemPagerAdapter extends PagerAdapter {
    private static ArrayList apps;

    public ItemPagerAdapter() {
    }

    public static void setApps(ArrayList mApps) {
        apps = mApps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page after notifyDataSetChanged,
        // so a replaced list is shown in full.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the list shrinks, a position past its end is skipped, which leaves that view in
        // the pager.
        if (position < apps.size()) {
            ((ViewPager) container).removeView((View) apps.get(position));
        }
    }

    /**
     * A view that already has a parent makes addView throw, so each view can sit in only one pager
     * at a time.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView((View) apps.get(position));
        return apps.get(position);
    }
}

/*
 * Serves a ViewPager from a static list of views shared by all instances. Each View is returned as
 * its own page key, so isViewFromObject is a plain identity check. The list must be set through
 * setApps before the pager is attached.
 */
package com.sytarel.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private static ArrayList apps;

    public ViewPagerAdapter() {
    }

    public static void setApps(ArrayList mApps) {
        apps = mApps;
    }

    /**
     * Adds the view at this position to the pager and returns it as the page key; a view still
     * attached to another parent makes addView throw.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView((View) apps.get(position));
        return apps.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged rebuilds all pages from the
        // current list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions beyond a list that has shrunk are ignored.
        if (position < apps.size()) {
            ((ViewPager) container).removeView((View) apps.get(position));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

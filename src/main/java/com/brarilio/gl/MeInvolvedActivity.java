/*
 * Hosts the user's involvement lists. onCreate sets the title and attaches InvolvedTabsAdapter to
 * the ViewPager. setupTabs then styles the tab strip, creates the two MeInvolvedFragment instances
 * and binds the strip to the pager. The adapter reads this activity's fragments array, so the
 * array must be filled before the pager asks for items. setAdapter on a pager that has not been
 * laid out only requests a layout, and setupTabs runs right after it.
 */
package com.brarilio.gl;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.d.a.b;

/**
 * The user's comments and likes: two MeInvolvedFragment tabs ("comment", "like") in a ViewPager
 * under a tab strip.
 */
public class MeInvolvedActivity extends FragmentActivity
{
    PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private InvolvedTabsAdapter tabAdapter;
    /**
     * FragmentPagerAdapter calls getItem only when no fragment is already attached under that
     * position's tag, and getItem then returns these instances.
     */
    private Fragment[] fragments;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_involved);
        titleView = (TextView) findViewById(R.id.text_title_bar);
        titleView.setText(getResources().getString(R.string.title_activity_me_involved));
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_involved);
        viewPager = (ViewPager) findViewById(R.id.vp_involved);
        tabAdapter = new InvolvedTabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabAdapter);
        setupTabs();
    }

    private void setupTabs()
    {
        tabStrip.setTabBackground(R.color.transparent);
        tabStrip.setShouldExpand(true);
        tabStrip.setUnderlineHeight(getResources().getDimensionPixelSize(R.dimen.line_height));
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(
                R.dimen.tab_indicator_height));
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.medium_text));
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTextColor(getResources().getColor(R.color.black));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.blue));
        tabStrip.setCircleRadius(8);

        // Tab order matches tabTitles in InvolvedTabsAdapter. current_view names each list for
        // its saved refresh time.
        fragments = new Fragment[] { newFragment("comment", 7), newFragment("like", 8) };
        // Reads titles from the pager's adapter, so it must come after setAdapter.
        tabStrip.setViewPager(viewPager);
    }

    /**
     * The arguments carry the list's category and the number passed as current_view; for example,
     * the like tab gets category "like" and 8.
     */
    private Fragment newFragment(String category, int currentView)
    {
        MeInvolvedFragment fragment = new MeInvolvedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putInt("current_view", currentView);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        b.b(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        b.a(this);
    }

    public class InvolvedTabsAdapter extends android.support.v4.app.FragmentPagerAdapter
    {
        /**
         * Built when the adapter is constructed, using the enclosing activity's resources; its
         * length is the page count.
         */
        private final String[] tabTitles = new String[] {
                getResources().getString(R.string.tab_me_comment),
                getResources().getString(R.string.tab_me_liked) };

        public InvolvedTabsAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // position runs from 0 to 1, the same indexes as fragments.
            return tabTitles[position];
        }

        @Override
        public int getCount()
        {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns the existing instance rather than a new one, so every call for a position
            // yields the same fragment object.
            return fragments[position];
        }
    }
}

/*
 * Hosts one game's pages as three swipeable tabs, each a GameArticleFragment set up from the
 * launching intent's game_id, game_name and game_icon extras. onCreate builds the title bar and
 * adds a search button to it, attaches GameTabsAdapter to the pager, and then setupTabs creates
 * the fragments and fills the fragments array that the adapter serves. That array is shared state:
 * the adapter reads it and overwrites its entries with the instances the pager actually holds, and
 * onNewIntent later pushes new game arguments into those same entries. The close_type extra
 * decides what the back key does.
 */
package com.brarilio.gl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.d.a.b;
import com.brarilio.gl.ui.BackButton;

public class GameActivity extends FragmentActivity
{
    PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private GameTabsAdapter tabAdapter;

    /**
     * Indexed by tab position: 0 is the introduction, 1 news and 2 guide. It stays null until
     * setupTabs runs, so getItem and instantiateItem depend on onCreate having finished before the
     * pager asks for pages.
     */
    private Fragment[] fragments;
    private TextView titleView;
    private GameArticleFragment introFragment;
    private GameArticleFragment newsFragment;
    private GameArticleFragment guideFragment;
    private String gameName;
    private ImageButton searchButton;
    /**
     * Taken from the close_type extra; onKeyDown only checks whether it is null.
     */
    String closeType;
    private BackButton backButton;

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only a relaunch whose open_type is "search" changes the page; any other new intent
        // leaves the shown game and getIntent() as they were.
        if (null != intent.getStringExtra("open_type")
                && intent.getStringExtra("open_type").equals("search")) {
            // Replacing the stored intent first means every later getIntent() call in the activity
            // reads the new game, not the one the activity was created with.
            setIntent(intent);
            titleView.setText(getIntent().getStringExtra("game_name"));

            // The bundle carries only id, name and icon; the category, current_view and
            // update_bundle values from setupFragments are not part of it.
            Bundle bundle = new Bundle();
            bundle.putInt("game_id", getIntent().getIntExtra("game_id", 0));
            bundle.putString("game_name", getIntent()
                    .getStringExtra("game_name"));
            bundle.putString("game_icon", getIntent()
                    .getStringExtra("game_icon"));

            ((GameArticleFragment) fragments[0]).readArguments(bundle);
            ((GameArticleFragment) fragments[1]).readArguments(bundle);
            ((GameArticleFragment) fragments[2]).readArguments(bundle);

        }
    }

    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        backButton = (BackButton) findViewById(R.id.btn_back_bar);

        // The search button is built in code rather than in the layout, and is pinned to the right
        // edge of the title layout as a square.
        searchButton = new ImageButton(this);
        searchButton.setImageResource(R.drawable.btn_search);

        // setBackground exists from API 16; older devices get the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            searchButton.setBackground(getResources().getDrawable(
                    R.drawable.btn_title));
        }
        else {
            searchButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_title));
        }
        // Converts 50dp to pixels for the current density, truncating the float; at a density of
        // 2.0 the button is 100px on each side.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleLayout.addView(searchButton, params);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_game);
        // 15dp of gap between neighbouring pages while swiping.
        viewPager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                        .getDisplayMetrics()));
        // Built with the support FragmentManager, so the pages are support-library Fragments like
        // the ones in the fragments array.
        tabAdapter = new GameTabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabAdapter);
        // A limit of 2 on each side of the current page keeps all three tabs created, so switching
        // tabs never has to rebuild a page.
        viewPager.setOffscreenPageLimit(2);
        titleView = (TextView) findViewById(R.id.text_title_bar);

        // gameName is read once here; a later search intent updates the title directly and leaves
        // this field as it is.
        gameName = getIntent().getStringExtra("game_name");
        closeType = getIntent().getStringExtra("close_type");
        titleView.setText(gameName);
        // bindListeners needs tabStrip, searchButton and backButton, which are all assigned above.
        setupTabs();
        bindListeners();
    }

    private void bindListeners()
    {
        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Styles the strip, creates the three fragments and gives them arguments, and only then fills
     * fragments and calls setViewPager, so the strip builds its tabs from an adapter that can
     * already serve every page.
     */
    private void setupTabs()
    {

        tabStrip.setTabBackground(R.color.transparent);

        // Expanding spreads the three tabs evenly across the strip's width instead of sizing them
        // to their text.
        tabStrip.setShouldExpand(true);
        tabStrip.setUnderlineHeight(getResources().getDimensionPixelSize(
                R.dimen.line_height));
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(
                R.dimen.tab_indicator_height));
        tabStrip.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.medium_text));
        tabStrip.setTypeface(null, Typeface.NORMAL);

        tabStrip.setTextColor(getResources().getColor(R.color.black));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.blue));
        tabStrip.setCircleRadius(8);

        introFragment = new GameArticleFragment();
        newsFragment = new GameArticleFragment();
        guideFragment = new GameArticleFragment();

        // Arguments go on before the fragments reach the pager, because the pager may attach them
        // as soon as setViewPager runs.
        setupFragments();
        fragments = new Fragment[] { introFragment, newsFragment,
                guideFragment };
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Gives each fragment its own bundle with the same game id (0 when the extra is missing),
     * name, icon and update_bundle set to true. The bundles differ only in current_view (6, 3, 4)
     * and in category, which the intro fragment lacks while news and guide get "news" and "guide".
     */
    private void setupFragments()
    {
        Bundle bundle1 = new Bundle();
        bundle1.putInt("game_id", getIntent().getIntExtra("game_id", 0));
        bundle1.putString("game_name", getIntent().getStringExtra("game_name"));
        bundle1.putString("game_icon", getIntent().getStringExtra("game_icon"));
        bundle1.putBoolean("update_bundle", true);
        bundle1.putInt("current_view", 6);
        introFragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("game_id", getIntent().getIntExtra("game_id", 0));
        bundle2.putString("game_name", getIntent().getStringExtra("game_name"));
        bundle2.putString("game_icon", getIntent().getStringExtra("game_icon"));
        bundle2.putBoolean("update_bundle", true);
        bundle2.putString("category", "news");
        bundle2.putInt("current_view", 3);
        newsFragment.setArguments(bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("game_id", getIntent().getIntExtra("game_id", 0));
        bundle3.putString("game_name", getIntent().getStringExtra("game_name"));
        bundle3.putString("game_icon", getIntent().getStringExtra("game_icon"));
        bundle3.putBoolean("update_bundle", true);
        bundle3.putString("category", "guide");
        bundle3.putInt("current_view", 4);
        guideFragment.setArguments(bundle3);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key's down event is intercepted; every other key, and back when a close
        // type was supplied, falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Without a close type, back leads to the main screen
            if (closeType == null) {
                // finish() after starting MainActivity drops this screen from the stack, and
                // returning true consumes the key so the default back handling does not also run.
                startActivity(new Intent(GameActivity.this, MainActivity.class));
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the three fragment instances built in setupTabs, or after a rotation those the
     * system restored; the tab count is the number of titles.
     */
    public class GameTabsAdapter extends android.support.v4.app.FragmentPagerAdapter
    {
        /**
         * Tab order and count come from this array. It must match fragments in length and order,
         * since getPageTitle and getItem use the same position to index both.
         */
        private final String[] tabTitles = new String[] {
                getResources().getString(R.string.tab_home),
                getResources().getString(R.string.tab_news),
                getResources().getString(R.string.tab_guide) };

        public GameTabsAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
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
            // Hands back a prebuilt instance instead of creating one; FragmentPagerAdapter calls
            // getItem only when its manager holds no fragment for that position.
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // After a rotation the pager gets back the fragments the system restored, not the
            // ones built in setupTabs, so the array keeps the ones on screen.
            fragments[position] = (Fragment) super.instantiateItem(container, position);
            return fragments[position];
        }
    }
}

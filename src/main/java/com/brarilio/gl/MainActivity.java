/*
 * Home screen host. onCreate starts the push service and the ad manager and asks for the
 * game-folder online parameter through OnlineParamCallback. It then builds the two tab fragments
 * and binds the tab and search listeners. Fragments are looked up in the manager before any are
 * created, so a restored activity reuses them. TabCheckedListener switches between them through
 * the fragments array.
 */
package com.brarilio.gl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.d.a.b;
import com.igexin.sdk.PushManager;
import com.sytarel.NMAdManager;

/**
 * Launcher screen: the games tab (GamesFragment) and the account tab (UserFragment) in one
 * container, switched by the bottom tabs, and a search button.
 */
public class MainActivity extends FragmentActivity
{
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * [0] GamesFragment, [1] UserFragment; TabCheckedListener shows one and hides the other.
     */
    Fragment[] fragments;

    // The ad component's publisher id, and the online parameter that turns the game folder on.
    static final String SYTAREL_PUBLISHER_ID = "brarilio_gl";
    static final String GAME_FOLDER_PARAM_KEY = "show_game_folder";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The push client id is sent with the games request, so the service starts first.
        PushManager.getInstance().initialize(this);
        NMAdManager.getInstance(this).init(SYTAREL_PUBLISHER_ID, false);
        // The answer arrives asynchronously through OnlineParamCallback, which holds this
        // activity.
        NMAdManager.getInstance(this).getOnlineParam(GAME_FOLDER_PARAM_KEY, new OnlineParamCallback(this));
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        setupFragments();
        bindListeners();
    }

    private void setupFragments()
    {
        // A restored activity gets its fragments back from the manager.
        Fragment gameFragment = fragmentManager.findFragmentById(R.id.fragment_game);
        Fragment userFragment = fragmentManager.findFragmentById(R.id.fragment_user);
        // One transaction covers the adds and the show/hide, so both changes are applied together.
        fragmentTransaction = fragmentManager.beginTransaction();
        // Adds only a fragment the manager lacks; adding one it already holds would fail.
        if (gameFragment == null) {
            gameFragment = new GamesFragment();
            fragmentTransaction.add(R.id.fragment_game, gameFragment);
        }
        if (userFragment == null) {
            userFragment = new UserFragment();
            fragmentTransaction.add(R.id.fragment_user, userFragment);
        }
        // The index order is fixed, because getGameFragment and getUserFragment read [0] and [1].
        fragments = new Fragment[] { gameFragment, userFragment };
        // The games tab is checked in the layout, so the account tab starts hidden.
        fragmentTransaction.show(fragments[0]).hide(fragments[1]).commit();
    }

    private void bindListeners()
    {
        ((RadioGroup) findViewById(R.id.bottom_tabs))
                .setOnCheckedChangeListener(new TabCheckedListener(this));
        findViewById(R.id.btn_search).setOnClickListener(new MainSearchClickListener(this));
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

    /**
     * Valid only after onCreate has run setupFragments; before that, fragments is null.
     */
    public Fragment getGameFragment()
    {
        return fragments[0];
    }

    public Fragment getUserFragment()
    {
        return fragments[1];
    }
}

/*
 * Supplies the main screen's ViewPager with three pages by position: a HomeFragment at 0, a blank
 * Fragment at 1 and a MeFragment at 2.
 */
package com.dalvotix.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvotix.android.ui.fragment.HomeFragment;
import com.dalvotix.android.ui.fragment.MeFragment;

/**
 * The main screen's three pages: home, an empty middle page (the scan button sits on that tab) and
 * me.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new HomeFragment();
        }
        // Any position other than 0 and 2 gets a plain, empty Fragment; FragmentPagerAdapter calls
        // getItem only when it has no fragment for that position yet.
        return position == 2 ? new MeFragment() : new Fragment();
    }

    @Override
    public int getCount() {
        return 3;
    }
}

/*
 * Backs a ViewPager with a caller-supplied list of fragments: page i is fragments.get(i) and the
 * page count is the list size.
 */
package com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One pager page per fragment of the list, in list order.
 */
public class FoodListFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FoodListFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is stored as given, not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

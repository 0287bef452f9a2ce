/*
 * Feeds a ViewPager its pages from a fixed list of fragments, with titles from a parallel array.
 * FragmentStatePagerAdapter may destroy pages that are off screen and save their state, but
 * getItem always returns the instance held in the list.
 */
package com.valvinia.activity.background;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager of fragments, page i titled titles[i].
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The caller's list is kept as it is, not copied, so any change to it must be followed by
     * notifyDataSetChanged on this adapter.
     */
    private List<Fragment> mFragments;
    private String[] mTitles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles may be null or shorter than the fragment list; with 3 fragments and 2 titles,
        // page 2 gets a null title.
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }
}

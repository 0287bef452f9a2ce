package com.valvinia.activity.main.my.review.image;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvinia.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the images under review, one ReviewImageFragment per image, over the caller's list.
 */
public class ReviewImageAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> mFragments;

    public ReviewImageAdapter(List<BaseFragment> fragments, FragmentManager fm) {
        super(fm);
        mFragments = fragments == null ? new ArrayList<BaseFragment>() : fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

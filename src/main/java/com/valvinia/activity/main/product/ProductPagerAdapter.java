/*
 * Supplies a ViewPager with one fragment page per channel, titled with the channel's name; the
 * page count follows the channel list and each page is the fragment at the same index.
 */
package com.valvinia.activity.main.product;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valvinia.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> mFragments;
    private List<ChannelInfo> mChannels;

    public ProductPagerAdapter(List<BaseFragment> mFragments, List<ChannelInfo> mChannels, FragmentManager fm) {
        super(fm);
        // A null list becomes an empty one, so a null channel list gives zero pages.
        this.mFragments = mFragments == null ? new ArrayList<BaseFragment>() : mFragments;
        this.mChannels = mChannels == null ? new ArrayList<ChannelInfo>() : mChannels;

    }

    @Override
    public Fragment getItem(int position) {
        // Positions come from the channel count, so the fragment list must have an entry for every
        // channel index.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mChannels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels.get(position).getChannelName();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be recreated on notifyDataSetChanged, so a changed
        // channel or fragment list rebuilds all pages.
        return POSITION_NONE;
    }
}

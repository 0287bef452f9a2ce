/*
 * Feeds a ViewPager from two parallel lists: page i shows mFragments.get(i) and is titled with
 * mChannels.get(i).getTitle(). The page count comes from the fragment list alone, so the channel
 * list must hold at least as many entries or getPageTitle throws IndexOutOfBoundsException.
 */
package com.valvinia.activity.oral;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valvinia.activity.base.BaseFragment;
import com.valvinia.bean.ArticleChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ArticlePagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> mFragments;
    private List<ArticleChannelInfo> mChannels; //频道类型
    public ArticlePagerAdapter(List<BaseFragment> fragments,List<ArticleChannelInfo> channels, FragmentManager fm) {
        super(fm);
        // A null list becomes an empty one, which gives a pager with zero pages instead of a
        // NullPointerException.
        mFragments = fragments == null ? new ArrayList<BaseFragment>() : fragments;
        mChannels = channels == null ? new ArrayList<ArticleChannelInfo>() : channels;
    }


    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels.get(position).getTitle();
    }

    /**
     * Reporting POSITION_NONE for every page makes notifyDataSetChanged drop all pages and build
     * them again through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        //重载notifyDataSetChanged 不生效问题.
        return POSITION_NONE;
    }
}

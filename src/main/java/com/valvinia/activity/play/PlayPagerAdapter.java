/*
 * Feeds a ViewPager from a prebuilt list of play fragments, taking the page count and each page
 * straight from the list passed to the constructor.
 */
package com.valvinia.activity.play;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvinia.activity.base.BaseFragmentPlay;

import java.util.List;

public class PlayPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager mFm;
    private Context mContext;
    /**
     * Kept by reference, not copied, so the caller's later changes to the list show through
     * getItem and getCount.
     */
    private List<BaseFragmentPlay> mData;
    public PlayPagerAdapter(FragmentManager fm, Context context, List<BaseFragmentPlay> data) {
        super(fm);
        mFm = fm;
        mContext = context;
        mData = data;
    }

    @Override
    public BaseFragmentPlay getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size() ;
    }

}

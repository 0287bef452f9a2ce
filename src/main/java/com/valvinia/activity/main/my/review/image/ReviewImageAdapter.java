package com.valvinia.activity.main.my.review.image;

import androidx.fragment.app.FragmentManager;

import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.main.MainTabAdapter;

import java.util.List;

/**
 * Pager of the images under review, one ReviewImageFragment per image, over the caller's list.
 */
public class ReviewImageAdapter extends MainTabAdapter {

    public ReviewImageAdapter(List<BaseFragment> fragments, FragmentManager fm) {
        super(fragments, fm);
    }
}

package com.valvinia.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Switching between fragments that share one container: all are added once, then hidden and
 * shown. The transactions run at once, so a fragment just added can be hidden or shown by the
 * next call.
 */
public class FragmentUtil {

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        manager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
    }

    public static void hideFragments(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    public static void showFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        fragment.getParentFragmentManager().beginTransaction().show(fragment).commitNowAllowingStateLoss();
    }
}

package com.valvinia.activity.base;

/**
 * Page of the swipe players: lazy loads like BaseFragment, then onShowView each time it is paged
 * back in and onHideView each time it is paged out.
 */
public abstract class BaseFragmentPlay extends BaseFragment {

    public abstract void onShowView();

    public abstract void onHideView();

    @Override
    void onShowAgain() {
        onShowView();
    }

    @Override
    void onHide() {
        onHideView();
    }
}

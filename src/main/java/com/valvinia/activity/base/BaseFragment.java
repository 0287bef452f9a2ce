package com.valvinia.activity.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * Lazy-loading fragment. The root view is inflated once from getLayoutId() and kept in mMainView,
 * initView runs on it once, and onLazyLoad runs the first time the page is visible: its view exists,
 * the pager (setUserVisibleHint) shows it, it is not hidden and it has been resumed.
 */
public abstract class BaseFragment extends Fragment {
    public String TAG = getClass().getSimpleName();
    public Dialog mProgressDialog;
    protected View mMainView;

    private boolean mIsResumedOnce;
    private boolean mIsLoaded;
    private boolean mLastVisible;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    /**
     * Runs once, when the page is first visible. Pages that load everything in initView keep this
     * empty body.
     */
    public void onLazyLoad() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mMainView == null) {
            mMainView = inflater.inflate(getLayoutId(), container, false);
            // Pages with a checked-in *_ViewBinding get their views bound before initView reads them.
            ButterKnife.bind(this, mMainView);
            initView(mMainView);
        } else if (mMainView.getParent() instanceof ViewGroup) {
            // A pager that destroyed the view gets the same one back.
            ((ViewGroup) mMainView.getParent()).removeView(mMainView);
        }
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResumedOnce = true;
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    /**
     * True while the page is shown to the user: the pager's current page and not hidden.
     */
    public boolean isUIVisible() {
        return mIsResumedOnce && mMainView != null && getUserVisibleHint() && !isHidden();
    }

    private void checkVisible() {
        boolean visible = isUIVisible();
        if (visible == mLastVisible) {
            return;
        }
        mLastVisible = visible;
        if (visible) {
            if (!mIsLoaded) {
                mIsLoaded = true;
                onLazyLoad();
            } else {
                onShowAgain();
            }
        } else {
            onHide();
        }
    }

    /** Shown again after the first load; the swipe-play pages hook in here. */
    void onShowAgain() {
    }

    /** No longer shown; the swipe-play pages hook in here. */
    void onHide() {
    }

    public boolean isEventBusRegisted(Fragment subscribe) {
        return EventBus.getDefault().isRegistered(subscribe);
    }

    public void registerEventBus(BaseFragment subscribe) {
        if (!isEventBusRegisted(subscribe)) {
            EventBus.getDefault().register(subscribe);
        }
    }

    public void unregisterEventBus(BaseFragment subscribe) {
        if (isEventBusRegisted(subscribe)) {
            EventBus.getDefault().unregister(subscribe);
        }
    }
}

/*
 * Keeps one view per integer key, at most one of them shown, in a fixed-height panel that is GONE
 * while closed. mCurrentFuncKey records which view is shown. It is reset to DEF_KEY whenever the
 * panel hides, and toggleFuncView compares against it to decide between closing and switching.
 * Listeners hear OnFuncPop on every show, including a switch between views, and OnFuncClose only
 * when an open panel closes.
 */
package com.valvinia.views.jiguang.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel under the chat input that shows one function view at a time (emoji grid, apps...),
 * each kept under a key. Opening and closing it is told to the OnFuncKeyBoardListeners.
 */
public class FuncLayout extends LinearLayout {

    /**
     * The lowest int value stands for "none shown", apart from the negative keys that callers use.
     */
    public static final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> mFuncViewArrayMap = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> mListenerList = new ArrayList<>();
    private int mCurrentFuncKey = DEF_KEY;
    private int mHeight;

    public interface OnFuncKeyBoardListener {
        /** The panel opened, height pixels tall. */
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A fixed 230 dp converted to pixels, truncated. At density 3 this is 690 px.
        mHeight = (int) (230 * context.getResources().getDisplayMetrics().density);
        setVisibility(GONE);
    }

    public void addFuncView(int key, View view) {
        // The first view added for a key is kept; a later view under the same key is ignored.
        if (mFuncViewArrayMap.get(key) != null) {
            return;
        }
        mFuncViewArrayMap.put(key, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // New views start hidden, so adding a view never changes which one is showing.
        view.setVisibility(GONE);
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        // Null and duplicate listeners are dropped, so each listener hears every event once.
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public int getCurrentFuncKey() {
        return mCurrentFuncKey;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Shows the view of key, or closes the panel if that view is already shown. */
    public void toggleFuncView(int key) {
        if (isShowing() && mCurrentFuncKey == key) {
            hideAllFuncView();
        } else {
            showFuncView(key);
        }
    }

    public void showFuncView(int key) {
        // An unknown key changes nothing: the panel stays as it was and no listener is told.
        if (mFuncViewArrayMap.get(key) == null) {
            return;
        }
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            int k = mFuncViewArrayMap.keyAt(i);
            mFuncViewArrayMap.get(k).setVisibility(k == key ? VISIBLE : GONE);
        }
        mCurrentFuncKey = key;
        // This needs the panel already attached to a parent; otherwise getLayoutParams returns
        // null.
        getLayoutParams().height = mHeight;
        setVisibility(VISIBLE);
        for (OnFuncKeyBoardListener l : mListenerList) {
            l.OnFuncPop(mHeight);
        }
    }

    public void hideAllFuncView() {
        boolean wasShowing = isShowing();
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(GONE);
        }
        mCurrentFuncKey = DEF_KEY;
        setVisibility(GONE);
        // A hide while already closed still resets the state but tells no listener.
        if (wasShowing) {
            for (OnFuncKeyBoardListener l : mListenerList) {
                l.OnFuncClose();
            }
        }
    }
}

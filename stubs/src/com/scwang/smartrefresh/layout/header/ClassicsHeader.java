// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's callers:
// the pull-down header of SmartRefreshLayout, a centred label showing the state texts below
// (the app replaces them at start-up) and an optional second line.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends RelativeLayout {

    public static String REFRESH_HEADER_PULLDOWN = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";
    public static String REFRESH_HEADER_LASTTIME = "上次更新 M-d HH:mm";

    /** States SmartRefreshLayout moves the header through. */
    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_FAILED = 4;

    private final TextView mTitle;
    private final TextView mLastTime;
    private boolean mEnableLastTime = true;
    private Date mLastUpdate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        // Only two text lines are built here, whereas the library's ClassicsHeader also shows an
        // arrow icon and a progress icon beside the text.
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setTextColor(Color.DKGRAY);
        mLastTime = new TextView(context);
        mLastTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLastTime.setTextColor(Color.GRAY);
        box.addView(mTitle);
        box.addView(mLastTime);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(box, lp);
        setState(STATE_PULL);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        updateLastTime();
        return this;
    }

    /** Shows the text of {@code state}; a finished refresh also becomes the "last update" time. */
    public void setState(int state) {
        switch (state) {
            case STATE_RELEASE:
                mTitle.setText(REFRESH_HEADER_RELEASE);
                break;
            case STATE_REFRESHING:
                mTitle.setText(REFRESH_HEADER_REFRESHING);
                break;
            case STATE_FINISH:
                mTitle.setText(REFRESH_HEADER_FINISH);
                // The finish time lives only in this instance here, so a new header shows no
                // last-update line. The library's header also saves it in shared preferences.
                mLastUpdate = new Date();
                break;
            case STATE_FAILED:
                mTitle.setText(REFRESH_HEADER_FAILED);
                break;
            default:
                mTitle.setText(REFRESH_HEADER_PULLDOWN);
                break;
        }
        updateLastTime();
    }

    private void updateLastTime() {
        if (!mEnableLastTime || mLastUpdate == null) {
            mLastTime.setVisibility(GONE);
            return;
        }
        String text;
        try {
            text = new SimpleDateFormat(REFRESH_HEADER_LASTTIME, Locale.getDefault()).format(mLastUpdate);
        } catch (IllegalArgumentException e) {
            text = REFRESH_HEADER_LASTTIME;
        }
        mLastTime.setText(text);
        mLastTime.setVisibility(VISIBLE);
    }
}

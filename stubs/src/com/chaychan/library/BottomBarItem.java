// Stand-in for chaychan's BottomBarLayout library (com.chaychan.library), written from this app's callers:
// one bottom tab: an icon (normal / selected drawable), a label and an unread-count badge.
// Attributes, declared in the app's res (read by name, no R class here): iconNormal, iconSelected
// (references), itemText (string); optional textColorNormal, textColorSelected (colors).
package com.chaychan.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public class BottomBarItem extends LinearLayout {

    private static final String[] ATTRS = {"iconNormal", "iconSelected", "itemText", "textColorNormal", "textColorSelected"};

    private final ImageView mImageView;
    private final TextView mTextView;
    private final TextView mBadge;
    private Drawable mIconNormal;
    private Drawable mIconSelected;
    private int mTextColorNormal = Color.parseColor("#999999");
    private int mTextColorSelected = Color.parseColor("#333333");

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int icon = dp(24);

        FrameLayout iconBox = new FrameLayout(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(icon, icon, Gravity.CENTER);
        iconLp.setMargins(dp(8), dp(2), dp(8), 0);
        iconBox.addView(mImageView, iconLp);

        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setMinWidth(dp(16));
        mBadge.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.RED);
        badgeBg.setCornerRadius(dp(8));
        mBadge.setBackground(badgeBg);
        mBadge.setVisibility(GONE);
        iconBox.addView(mBadge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.END));
        addView(iconBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        readAttributes(context, attrs);
        setStatus(false);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Only these five attributes are read. The library also takes others, such as
        // itemTextSize, iconWidth and iconHeight, which this stub ignores, so the icon stays 24dp
        // and the label 12sp.
        int[] ids = new int[ATTRS.length];
        int n = 0;
        for (String name : ATTRS) {
            int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
            if (id != 0) {
                ids[n++] = id;
            }
        }
        if (n == 0) {
            return;
        }
        int[] sorted = Arrays.copyOf(ids, n);
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        for (int i = 0; i < sorted.length; i++) {
            if (!a.hasValue(i)) {
                continue;
            }
            String name = context.getResources().getResourceEntryName(sorted[i]);
            if (name.equals("iconNormal")) {
                mIconNormal = a.getDrawable(i);
            } else if (name.equals("iconSelected")) {
                mIconSelected = a.getDrawable(i);
            } else if (name.equals("itemText")) {
                mTextView.setText(a.getText(i));
            } else if (name.equals("textColorNormal")) {
                mTextColorNormal = a.getColor(i, mTextColorNormal);
            } else if (name.equals("textColorSelected")) {
                mTextColorSelected = a.getColor(i, mTextColorSelected);
            }
        }
        a.recycle();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    /** Shows the selected (true) or normal icon and label colour. */
    public void setStatus(boolean isSelected) {
        Drawable icon = isSelected && mIconSelected != null ? mIconSelected : mIconNormal;
        mImageView.setImageDrawable(icon);
        mTextView.setTextColor(isSelected ? mTextColorSelected : mTextColorNormal);
    }

    /** Shows {@code num} on the badge ("99+" above 99); 0 or less hides it. */
    public void setUnreadNum(int num) {
        if (num <= 0) {
            mBadge.setVisibility(GONE);
            return;
        }
        mBadge.setText(num > 99 ? "99+" : String.valueOf(num));
        mBadge.setVisibility(VISIBLE);
    }
}

package com.valvinia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvinia.app.LangduApplication;

/**
 * View helpers shared by the screens: dp to px, colours from the application context, compound
 * drawables on TextViews, the clear button of input fields, a timed button lock and a zoom pulse.
 */
public class CMAndroidViewUtil {

    /** Duration of one zoom pulse when the caller gives none. */
    private static final int ZOOM_DURATION = 600;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** Colour of a resource id, read through the application context. */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(LangduApplication.getInstance(), colorRes);
    }

    public static void setTextViewLeftDrawable(TextView textView, int drawableRes) {
        textView.setCompoundDrawables(getBoundedDrawable(textView, drawableRes), null, null, null);
    }

    public static void setTextViewTopDrawable(TextView textView, int drawableRes) {
        textView.setCompoundDrawables(null, getBoundedDrawable(textView, drawableRes), null, null);
    }

    /**
     * Shows a loaded bitmap above the text, drawn at the size of the resource icon the view
     * normally shows there, so a remote icon takes the place of the local one.
     */
    public static void setTextViewTopDrawable(TextView textView, Bitmap bitmap, int sizeLikeRes) {
        if (bitmap == null) {
            setTextViewTopDrawable(textView, sizeLikeRes);
            return;
        }
        Drawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
        Drawable sizeLike = getBoundedDrawable(textView, sizeLikeRes);
        if (sizeLike != null) {
            drawable.setBounds(sizeLike.getBounds());
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    public static void setTextViewRightDrawable(TextView textView, int drawableRes) {
        textView.setCompoundDrawables(null, null, getBoundedDrawable(textView, drawableRes), null);
    }

    public static void setTextViewRightDrawable(TextView textView, BitmapDrawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /** Resource 0 (or a missing one) gives no drawable, which clears that side. */
    private static Drawable getBoundedDrawable(TextView textView, int drawableRes) {
        if (drawableRes == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * The delete handle beside an input shows only while the input has focus and holds text; a
     * tap on it clears the input.
     */
    public static void setEditTextFocouseContentShowDeleteListener(final EditText editText, final View deleteView) {
        if (editText == null || deleteView == null) {
            return;
        }
        deleteView.setVisibility(editText.hasFocus() && !TextUtils.isEmpty(editText.getText()) ? View.VISIBLE : View.INVISIBLE);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                deleteView.setVisibility(hasFocus && !TextUtils.isEmpty(editText.getText()) ? View.VISIBLE : View.INVISIBLE);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                deleteView.setVisibility(editText.hasFocus() && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                editText.requestFocus();
            }
        });
    }

    /** Disables the button for the given milliseconds, so repeated taps start nothing twice. */
    public static void lockBtn(final TextView button, int lockMillis) {
        if (button == null) {
            return;
        }
        button.setEnabled(false);
        button.postDelayed(new Runnable() {
            @Override
            public void run() {
                button.setEnabled(true);
            }
        }, lockMillis);
    }

    public static void zoomButton(View view) {
        zoomButton(view, ZOOM_DURATION);
    }

    /** Grows the view a little and back again, twice, to draw the eye to it. */
    public static void zoomButton(View view, int duration) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(Math.max(1, duration / 4));
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(3);
        view.startAnimation(animation);
    }
}

/*
 * Shows a user avatar as a round image inside an inflated layout, with an optional background
 * image and a verification badge. Each bean overload reduces its user object to a head image URL,
 * a background URL, a flag set when the auth status equals the normal constant, and the user type.
 * It then delegates to the five-argument setImageUrlAddV, which loads images through GlideUtils
 * and sets whether the background and badge views are visible. Only the ProductUserInfo path can
 * pass a ring color; the others pass 0.
 */
package com.valvinia.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvinia.R;
import com.valvinia.bean.OralUserInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.bean.constant.AuthConstants;
import com.valvinia.util.glide.GlideUtils;

public class AvatarImageView extends LinearLayout implements View.OnClickListener {


    private static final String TAG = "AvatarImageView";

    private ViewGroup mContentView;

    private ImageView mImageViewPerson;

    private ImageView mImageViewBigBg;

    private ImageView iv_v;

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with no parent, so its size comes from the addView call below,
        // which makes it fill this LinearLayout.
        mContentView = (ViewGroup) View.inflate(context, R.layout.view_avatar_image, null);
        mImageViewPerson = mContentView.findViewById(R.id.tv_person_icon);
        mImageViewBigBg = mContentView.findViewById(R.id.iv_big_bg);
        iv_v = mContentView.findViewById(R.id.iv_v);
        addView(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Until a setter runs, the avatar shows the launcher icon cropped round.
        GlideUtils.loadRound(getContext(), R.mipmap.ic_launcher, mImageViewPerson);
    }

    public void setImageUrlAddV(UserInfo bean) {
        if (bean == null) {
            return;
        }
        setImageUrlAddV(bean.getUserHeadImage(), 0,bean.getUserHeadImageBg(), bean.getUserAuthStatus() == AuthConstants.AuthStatus.AUTH_STATUS_NORMAL, bean.getUserType());

    }

    public void setImageUrlAddV(OralUserInfo bean) {
        if (bean == null) {
            return;
        }
        setImageUrlAddV(bean.getUserHeadImage(), 0,bean.getUserHeadImageBg(), bean.getUserAuthStatus() == AuthConstants.AuthStatus.AUTH_STATUS_NORMAL, bean.getUserType());
    }

    public ImageView getmImageViewPerson() {
        return mImageViewPerson;
    }

    public void setImageUrlAddV(ProductUserInfo bean) {
        if (bean == null) {
            return;
        }
        setImageUrlAddV(bean, 0);
    }

    public void setImageUrlAddV(ProductUserInfo bean, int headRing) {
        if (bean == null) {
            return;
        }
        setImageUrlAddV(bean.getUserHeadImage(), headRing,bean.getUserHeadImageBg(), bean.getUserAuthStatus() == AuthConstants.AuthStatus.AUTH_STATUS_NORMAL, bean.getUserType());
    }

    /**
     * This overload passes a null background URL, so it always hides the background view.
     */
    public void setImageUrlAddV(String url, boolean isAddV, int type) {
        setImageUrlAddV(url, 0,null, isAddV, type);
    }

    public void setImageUrlAddV(String url, int headRing,String bgUrl, boolean isAddV, int type) {
        // An empty or null URL resets the avatar to the launcher icon instead of keeping the
        // previous picture.
        if (!TextUtils.isEmpty(url) && mImageViewPerson != null) {
            // a color value in the opaque range draws a ring around the avatar
            if(headRing >= Color.BLACK && headRing <= Color.WHITE){
                GlideUtils.loadRound(getContext(), url, mImageViewPerson, 2.0F, headRing);
            }else {
                GlideUtils.loadRound(getContext(), url, mImageViewPerson);
            }
        } else {
            mImageViewPerson.setImageResource(R.mipmap.ic_launcher);
        }
        // The background shows only when the user is verified and also has a background URL;
        // otherwise it is hidden.
        if(isAddV && !TextUtils.isEmpty(bgUrl) && mImageViewBigBg != null){
            GlideUtils.loadRound(getContext(), bgUrl, mImageViewBigBg);
            mImageViewBigBg.setVisibility(VISIBLE);
        }else {
            mImageViewBigBg.setVisibility(GONE);
        }
        iv_v.setVisibility(isAddV ? VISIBLE : GONE);
        if (isAddV) {
            // A type above 100 selects the blue badge, so 100 and below get the default badge.
            if (type > 100) {
                iv_v.setImageResource(R.mipmap.add_v_blue);
            } else {
                iv_v.setImageResource(R.mipmap.add_v);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}

/*
 * Binds twelve view fields of MyFragment to views found under a root view and releases them again.
 * The constructor looks up each id in the given source view through Butter Knife's
 * findRequiredViewAsType, which throws, naming the field, if the view is missing or is not of the
 * expected type. unbind must be called at most once after construction: it drops the stored
 * target, nulls every field it set, and throws if the bindings were already cleared.
 */
package com.valvinia.activity.main.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;
import com.valvinia.views.AvatarImageView;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  /**
   * Each lookup writes straight into the fragment's field, so the fragment must declare these
   * fields with non-private access; any id missing from the inflated layout stops construction at
   * that line.
   */
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.mTextViewFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'mTextViewFollowNum'", TextView.class);
    target.mTextViewFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTextViewFansNum'", TextView.class);
    target.mTextViewPraiseNum = Utils.findRequiredViewAsType(source, R.id.tv_get_praise_num, "field 'mTextViewPraiseNum'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_my_user_name = Utils.findRequiredViewAsType(source, R.id.tv_my_user_name, "field 'tv_my_user_name'", TextView.class);
    target.tv_auth_in = Utils.findRequiredViewAsType(source, R.id.tv_auth_in, "field 'tv_auth_in'", TextView.class);
    target.mTextViewAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'mTextViewAuth'", TextView.class);
    target.mTextViewMedal = Utils.findRequiredViewAsType(source, R.id.tv_medal, "field 'mTextViewMedal'", TextView.class);
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTextViewBack'", TextView.class);
    target.mTextViewLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTextViewLocation'", TextView.class);
    target.mTextViewIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'mTextViewIntroduce'", TextView.class);
    target.mImageViewPerson = Utils.findRequiredViewAsType(source, R.id.civ_avater, "field 'mImageViewPerson'", AvatarImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are nulled, so a
    // second unbind finds null and throws instead of silently repeating.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view reference lets the fragment outlive its view hierarchy without holding on
    // to destroyed views.
    target.mTextViewFollowNum = null;
    target.mTextViewFansNum = null;
    target.mTextViewPraiseNum = null;
    target.tv_title = null;
    target.tv_my_user_name = null;
    target.tv_auth_in = null;
    target.mTextViewAuth = null;
    target.mTextViewMedal = null;
    target.mTextViewBack = null;
    target.mTextViewLocation = null;
    target.mTextViewIntroduce = null;
    target.mImageViewPerson = null;
  }
}

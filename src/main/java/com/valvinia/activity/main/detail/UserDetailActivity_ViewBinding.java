/*
 * Assigns UserDetailActivity's annotated view fields by finding each id under a root view and
 * casting it, and clears them again in unbind. The one-argument constructor uses the window's
 * decor view as the root, so the layout must already be set. findRequiredViewAsType fails when a
 * view is missing or has the wrong type, and the quoted field text names the field in that error.
 * unbind works once; a second call throws IllegalStateException because target was already nulled.
 */
package com.valvinia.activity.main.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;
import com.valvinia.views.AvatarImageView;

public class UserDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private UserDetailActivity target;

  public UserDetailActivity_ViewBinding(UserDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source must already contain the inflated layout, so setContentView has to run before
   * ButterKnife.bind, as onCreate does.
   */
  public UserDetailActivity_ViewBinding(UserDetailActivity target, View source) {
    this.target = target;

    target.mTextViewFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'mTextViewFollowNum'", TextView.class);
    target.mTextViewFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTextViewFansNum'", TextView.class);
    target.mTextViewPraiseNum = Utils.findRequiredViewAsType(source, R.id.tv_get_praise_num, "field 'mTextViewPraiseNum'", TextView.class);
    target.mTextViewAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'mTextViewAuth'", TextView.class);
    target.mTextViewMedal = Utils.findRequiredViewAsType(source, R.id.tv_medal, "field 'mTextViewMedal'", TextView.class);
    target.mTextViewLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTextViewLocation'", TextView.class);
    target.mTextViewIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'mTextViewIntroduce'", TextView.class);
    target.mTextViewIntroduceTitle = Utils.findRequiredViewAsType(source, R.id.tv_introduce_title, "field 'mTextViewIntroduceTitle'", TextView.class);
    target.mImageViewPerson = Utils.findRequiredViewAsType(source, R.id.civ_avater, "field 'mImageViewPerson'", AvatarImageView.class);
  }

  @Override
  public void unbind() {
    UserDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call fails the guard above instead of
    // clearing twice.
    this.target = null;

    // Dropping these references keeps the activity object from holding its views after unbinding.
    target.mTextViewFollowNum = null;
    target.mTextViewFansNum = null;
    target.mTextViewPraiseNum = null;
    target.mTextViewAuth = null;
    target.mTextViewMedal = null;
    target.mTextViewLocation = null;
    target.mTextViewIntroduce = null;
    target.mTextViewIntroduceTitle = null;
    target.mImageViewPerson = null;
  }
}

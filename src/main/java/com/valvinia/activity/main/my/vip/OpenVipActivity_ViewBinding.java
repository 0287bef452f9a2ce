/*
 * Connects the @BindView fields of OpenVipActivity to views found by id and later clears them. The
 * one-argument constructor searches the activity's decor view, while the two-argument one searches
 * any root view it is given. Each lookup uses a ButterKnife findRequired helper, which fails with
 * the quoted field name when an id is missing, so the layout must contain all fifteen ids. unbind
 * works once; it releases the target first, and a second call throws IllegalStateException.
 */
package com.valvinia.activity.main.my.vip;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;
import com.valvinia.views.AvatarImageView;

public class OpenVipActivity_ViewBinding implements Unbinder {
  private OpenVipActivity target;

  public OpenVipActivity_ViewBinding(OpenVipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenVipActivity_ViewBinding(OpenVipActivity target, View source) {
    this.target = target;

    target.mImageViewPerson = Utils.findRequiredViewAsType(source, R.id.iv_img_avatar, "field 'mImageViewPerson'", AvatarImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'mTextViewAbout'", TextView.class);
    target.mTextViewOpenVip = Utils.findRequiredViewAsType(source, R.id.tv_open_vip, "field 'mTextViewOpenVip'", TextView.class);
    target.mTextViewButtonOK = Utils.findRequiredViewAsType(source, R.id.tv_button_ok, "field 'mTextViewButtonOK'", TextView.class);
    target.mTextViewTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTextViewTips'", TextView.class);
    // The plan and payment rows are bound as plain View, since the activity uses only their clicks
    // and selected flags.
    target.mRelativeLayout1 = Utils.findRequiredView(source, R.id.layout_item_1, "field 'mRelativeLayout1'");
    target.mRelativeLayout2 = Utils.findRequiredView(source, R.id.layout_item_2, "field 'mRelativeLayout2'");
    target.mRelativeLayout3 = Utils.findRequiredView(source, R.id.layout_item_3, "field 'mRelativeLayout3'");
    target.mRelativeLayout4 = Utils.findRequiredView(source, R.id.layout_item_4, "field 'mRelativeLayout4'");
    target.mRelativeLayout5 = Utils.findRequiredView(source, R.id.layout_item_5, "field 'mRelativeLayout5'");
    target.mEditPromoterCode = Utils.findRequiredViewAsType(source, R.id.et_promoter_code, "field 'mEditPromoterCode'", EditText.class);
    target.mLinearLayout1 = Utils.findRequiredView(source, R.id.layout_pay_wx, "field 'mLinearLayout1'");
    target.mLinearLayout2 = Utils.findRequiredView(source, R.id.layout_pay_ali, "field 'mLinearLayout2'");
    target.checkBox_agreement = Utils.findRequiredViewAsType(source, R.id.checkBox_agreement, "field 'checkBox_agreement'", CheckBox.class);
  }

  @Override
  public void unbind() {
    OpenVipActivity target = this.target;
    // Clearing target before nulling the fields makes a repeated unbind fail at once instead of
    // touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPerson = null;
    target.mTextViewName = null;
    target.mTextViewAbout = null;
    target.mTextViewOpenVip = null;
    target.mTextViewButtonOK = null;
    target.mTextViewTips = null;
    target.mRelativeLayout1 = null;
    target.mRelativeLayout2 = null;
    target.mRelativeLayout3 = null;
    target.mRelativeLayout4 = null;
    target.mRelativeLayout5 = null;
    target.mEditPromoterCode = null;
    target.mLinearLayout1 = null;
    target.mLinearLayout2 = null;
    target.checkBox_agreement = null;
  }
}

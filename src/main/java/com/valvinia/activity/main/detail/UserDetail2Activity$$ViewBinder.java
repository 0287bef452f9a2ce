/*
 * Connects the profile screen's seven text fields to their layout views. Bind looks up each view
 * by id in the source, fails with the quoted field name if the view is absent, and casts it to
 * TextView. Unbind clears the same fields so the screen no longer holds those views.
 */
package com.valvinia.activity.main.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvinia.R;

public class UserDetail2Activity$$ViewBinder<T extends UserDetail2Activity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws when the id is not in the layout, and the quoted description
        // names the field in that error, so it should match the assigned field.
        target.mTextViewProductNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_product_num, "field 'mTextViewProductNum'"), R.id.tv_product_num, "field 'mTextViewProductNum'");
        target.mTextViewFollowNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_follow_num, "field 'mTextViewFollowNum'"), R.id.tv_follow_num, "field 'mTextViewFollowNum'");
        target.mTextViewFansNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_fans_num, "field 'mTextViewFansNum'"), R.id.tv_fans_num, "field 'mTextViewFansNum'");
        target.mTextViewPraiseNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_get_praise_num, "field 'mTextViewPraiseNum'"), R.id.tv_get_praise_num, "field 'mTextViewPraiseNum'");
        target.mTextViewAuth = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_auth, "field 'mTextViewAuth'"), R.id.tv_auth, "field 'mTextViewAuth'");
        target.mTextViewLocation = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_location, "field 'mTextViewLocation'"), R.id.tv_location, "field 'mTextViewLocation'");
        target.mTextViewIntroduce = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_introduce, "field 'mTextViewIntroduce'"), R.id.tv_introduce, "field 'mTextViewIntroduce'");
    }

    @Override
    public void unbind(T target) {
        // Must null exactly the fields that bind set; a field added to bind but not here would
        // keep its view referenced after unbind.
        target.mTextViewProductNum = null;
        target.mTextViewFollowNum = null;
        target.mTextViewFansNum = null;
        target.mTextViewPraiseNum = null;
        target.mTextViewAuth = null;
        target.mTextViewLocation = null;
        target.mTextViewIntroduce = null;
    }
}

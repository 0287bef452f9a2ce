/*
 * Connects RecordSendResultActivity's six bound fields to their views in the layout. The
 * constructor looks up each required view in the source, which defaults to the window's decor
 * view, and assigns it with a type check. unbind nulls the fields again.
 */
package com.valvinia.activity.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class RecordSendResultActivity_ViewBinding implements Unbinder {
  private RecordSendResultActivity target;

  public RecordSendResultActivity_ViewBinding(RecordSendResultActivity target) {
    // Uses the whole window as the search root, so this form must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public RecordSendResultActivity_ViewBinding(RecordSendResultActivity target, View source) {
    this.target = target;

    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTextViewBack'", TextView.class);
    target.mTextViewResult = Utils.findRequiredViewAsType(source, R.id.tv_send_result, "field 'mTextViewResult'", TextView.class);
    target.mButtonOK = Utils.findRequiredViewAsType(source, R.id.tv_button_ok, "field 'mButtonOK'", Button.class);
    target.mTextViewGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mTextViewGrade'", TextView.class);
    target.adcontainer = Utils.findRequiredViewAsType(source, R.id.adcontainer, "field 'adcontainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RecordSendResultActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.mTextViewBack = null;
    target.mTextViewResult = null;
    target.mButtonOK = null;
    target.mTextViewGrade = null;
    target.adcontainer = null;
  }
}

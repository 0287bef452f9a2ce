/*
 * Binds the six views that RecordStep3Activity marks with @BindView to its fields, and clears them
 * again in unbind.
 */
package com.valvinia.activity.record;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.valvinia.R;

public class RecordStep3Activity_ViewBinding implements Unbinder {
  private RecordStep3Activity target;

  /**
   * Uses the window's decor view as the search root, so it must run after setContentView.
   */
  public RecordStep3Activity_ViewBinding(RecordStep3Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordStep3Activity_ViewBinding(RecordStep3Activity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist and match the given type; the quoted field name appears
    // in the error when it does not.
    target.mImageViewBG = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mImageViewBG'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_content, "field 'mEditText'", MentionEditText.class);
    target.mTextViewPath = Utils.findRequiredViewAsType(source, R.id.tv_files_path, "field 'mTextViewPath'", TextView.class);

    target.mTextViewLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTextViewLocation'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_agreement, "field 'mCheckBox'", CheckBox.class);
    target.mCheckBoxRace = Utils.findRequiredViewAsType(source, R.id.checkBox_race, "field 'mCheckBoxRace'", CheckBox.class);

  }

  @Override
  public void unbind() {
    RecordStep3Activity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the view references held by the activity.
    target.mImageViewBG = null;
    target.mEditText = null;
    target.mTextViewPath= null;
    target.mTextViewLocation= null;
    target.mCheckBox= null;
    target.mCheckBoxRace= null;
  }
}

/*
 * Binds the five annotated view fields of NewArticleToPublishActivity to the views with matching
 * ids, and clears them again on unbind. The one-argument constructor searches the activity's decor
 * view. Utils.findRequiredViewAsType fails when a view is missing or of the wrong type, and its
 * message names the field.
 */
package com.valvinia.activity.publish.article;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.valvinia.R;

public class NewArticleToPublishActivity_ViewBinding implements Unbinder {
  private NewArticleToPublishActivity target;

  public NewArticleToPublishActivity_ViewBinding(NewArticleToPublishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewArticleToPublishActivity_ViewBinding(NewArticleToPublishActivity target, View source) {
    this.target = target;

    target.mImageViewBG = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mImageViewBG'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_content, "field 'mEditText'", MentionEditText.class);
    target.mTextViewPath = Utils.findRequiredViewAsType(source, R.id.tv_files_path, "field 'mTextViewPath'", TextView.class);
    target.mTextViewLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTextViewLocation'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_agreement, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    NewArticleToPublishActivity target = this.target;
    // unbind may run only once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewBG = null;
    target.mEditText = null;
    target.mTextViewPath = null;
    target.mTextViewLocation = null;
    target.mCheckBox = null;
  }
}

/*
 * Binds the result screen's title, back and result text views from the layout to the activity's
 * fields, and clears them again on unbind. The one-argument constructor uses the window's decor
 * view as the search root. A missing or wrongly typed view makes the lookup throw.
 */
package com.valvinia.activity.publish.article;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class NewArticlePublishResultActivity_ViewBinding implements Unbinder {
  private NewArticlePublishResultActivity target;

  public NewArticlePublishResultActivity_ViewBinding(
      NewArticlePublishResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewArticlePublishResultActivity_ViewBinding(
      NewArticlePublishResultActivity target,
      View source) {
    this.target = target;

    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTextViewBack'", TextView.class);
    target.mTextViewResult = Utils.findRequiredViewAsType(source, R.id.tv_send_result, "field 'mTextViewResult'", TextView.class);
  }

  @Override
  public void unbind() {
    NewArticlePublishResultActivity target = this.target;
    // Calling unbind a second time throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.mTextViewBack = null;
    target.mTextViewResult = null;
  }
}

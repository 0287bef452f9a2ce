/*
 * Connects the activity's annotated view fields and image click handlers. The constructor looks up
 * each view in the given root, which by default is the window's decor view, assigns it to the
 * target, and gives both images debouncing listeners that call onImage1Click and onImage2Click.
 * unbind reverses this by clearing the target's fields and detaching both listeners.
 */
package com.valvinia.activity.main.my.review.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvinia.R;

public class ReviewAuthDetailActivity_ViewBinding implements Unbinder {
  private ReviewAuthDetailActivity target;

  /**
   * Both image views are kept here so that unbind can detach their click listeners after the
   * target's fields are cleared.
   */
  private View view7f0901ff;

  private View view7f090200;

  public ReviewAuthDetailActivity_ViewBinding(ReviewAuthDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReviewAuthDetailActivity_ViewBinding(final ReviewAuthDetailActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is missing from the layout or the view has another type,
    // so the layout must contain every one of these ids.
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.edit_text_user_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewIdentity = Utils.findRequiredViewAsType(source, R.id.edit_user_identity, "field 'mTextViewIdentity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_image1, "field 'mImageView1' and method 'onImage1Click'");
    target.mImageView1 = Utils.castView(view, R.id.iv_image1, "field 'mImageView1'", ImageView.class);
    view7f0901ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImage1Click(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image2, "field 'mImageView2' and method 'onImage2Click'");
    target.mImageView2 = Utils.castView(view, R.id.iv_image2, "field 'mImageView2'", ImageView.class);
    view7f090200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImage2Click(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ReviewAuthDetailActivity target = this.target;
    // The target is cleared before anything else, so a second unbind hits this check and throws
    // instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.mTextViewName = null;
    target.mTextViewIdentity = null;
    target.mImageView1 = null;
    target.mImageView2 = null;

    view7f0901ff.setOnClickListener(null);
    view7f0901ff = null;
    view7f090200.setOnClickListener(null);
    view7f090200 = null;
  }
}

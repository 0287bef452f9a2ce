/*
 * Binds the preview screen's background, pause, lyric, music name, person name and avatar views
 * from the layout to the activity's fields, and clears them on unbind. The one-argument
 * constructor searches the window's decor view. Each lookup must find a view of the stated type or
 * it throws.
 */
package com.valvinia.activity.publish.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;

public class NewArticleReviewActivity_ViewBinding implements Unbinder {
  private NewArticleReviewActivity target;

  public NewArticleReviewActivity_ViewBinding(NewArticleReviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewArticleReviewActivity_ViewBinding(NewArticleReviewActivity target,
      View source) {
    this.target = target;

    // The quoted field names appear only in the error message of a failed lookup.
    target.mAllBG = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBG'", ImageView.class);
    target.mPauseButton = Utils.findRequiredViewAsType(source, R.id.iv_pause, "field 'mPauseButton'", ImageView.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.au_lrcView, "field 'mLrcView'", LrcView.class);
    target.mTextViewMusic = Utils.findRequiredViewAsType(source, R.id.tv_mp3, "field 'mTextViewMusic'", TextView.class);
    target.mTextViewPersonName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'mTextViewPersonName'", TextView.class);
    target.mImageViewHead = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'mImageViewHead'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewArticleReviewActivity target = this.target;
    // Unbinding twice throws; the target reference is dropped before the fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAllBG = null;
    target.mPauseButton = null;
    target.mLrcView = null;
    target.mTextViewMusic = null;
    target.mTextViewPersonName = null;
    target.mImageViewHead = null;
  }
}

/*
 * Binds ReviewArticleDetailActivity's views with ButterKnife. The constructor looks up each
 * required view by id and casts it into the activity's field. For four views it also installs a
 * debounced click listener that forwards to an activity method. Those four views are kept in
 * fields so unbind can detach their listeners. Unbind then nulls every bound field and the target,
 * and it may run only once.
 */
package com.valvinia.activity.main.my.review.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;
import com.valvinia.views.AvatarImageView;

public class ReviewArticleDetailActivity_ViewBinding implements Unbinder {

  /**
   * This is cleared in unbind, and a null target marks the binding as already released.
   */
  private ReviewArticleDetailActivity target;

  /**
   * These views carry click listeners and are kept only so unbind can remove them.
   */
  private View followView;

  private View channelView;

  private View headImageView;

  private View topicView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set for
   * the ids to be found.
   */
  public ReviewArticleDetailActivity_ViewBinding(ReviewArticleDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReviewArticleDetailActivity_ViewBinding(final ReviewArticleDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from source, naming the field in its
    // message. A layout missing any of these views therefore fails at bind time.
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.au_lrcView, "field 'mLrcView'", LrcView.class);
    target.mAllBG = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBG'", ImageView.class);
    // When a view also gets a click handler, it is found as a plain View and then cast, so the raw
    // view can be kept for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_follow_me, "field 'mTextViewFollow' and method 'onFollowClick'");
    target.mTextViewFollow = Utils.castView(view, R.id.tv_follow_me, "field 'mTextViewFollow'", TextView.class);
    followView = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeated taps before forwarding to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowClick(p0);
      }
    });
    target.mPauseButton = Utils.findRequiredViewAsType(source, R.id.iv_pause, "field 'mPauseButton'", ImageView.class);
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTextViewBack'", TextView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewMusic = Utils.findRequiredViewAsType(source, R.id.tv_bg_music, "field 'mTextViewMusic'", TextView.class);
    target.mTextViewVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'mTextViewVolume'", TextView.class);
    target.mProgressBarLoadingMusic = Utils.findRequiredViewAsType(source, R.id.progress_loading_music, "field 'mProgressBarLoadingMusic'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_channel_name, "field 'mTextViewChannel' and method 'onChannelName'");
    target.mTextViewChannel = Utils.castView(view, R.id.tv_channel_name, "field 'mTextViewChannel'", TextView.class);
    channelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChannelName(p0);
      }
    });
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_content, "field 'mEditText'", MentionEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_head_image, "field 'mHeadImageView' and method 'onPersonHeadClick'");
    target.mHeadImageView = Utils.castView(view, R.id.iv_head_image, "field 'mHeadImageView'", AvatarImageView.class);
    headImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonHeadClick(p0);
      }
    });
    target.mTextViewRecommends = Utils.findRequiredViewAsType(source, R.id.tv_rerecommends, "field 'mTextViewRecommends'", TextView.class);
    // This button only gets a click handler and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.button_topic, "method 'onTopicOnClick'");
    topicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopicOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReviewArticleDetailActivity target = this.target;
    // A second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.mLrcView = null;
    target.mAllBG = null;
    target.mTextViewFollow = null;
    target.mPauseButton = null;
    target.mTextViewBack = null;
    target.mTextViewName = null;
    target.mTextViewMusic = null;
    target.mTextViewVolume = null;
    target.mProgressBarLoadingMusic = null;
    target.mTextViewChannel = null;
    target.mEditText = null;
    target.mHeadImageView = null;
    target.mTextViewRecommends = null;

    // Each listener is removed before its view reference is dropped, because the anonymous
    // listeners capture the target activity.
    followView.setOnClickListener(null);
    followView = null;
    channelView.setOnClickListener(null);
    channelView = null;
    headImageView.setOnClickListener(null);
    headImageView = null;
    topicView.setOnClickListener(null);
    topicView = null;
  }
}

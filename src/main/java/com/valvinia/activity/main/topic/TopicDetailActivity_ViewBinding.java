/*
 * Binds the header views of TopicDetailActivity by id, either from the activity's decor view or
 * from a given root, and sends taps on the follow view to onFollowClick through a debouncing
 * listener. The follow view is also kept in followMeView so that unbind can remove its click
 * listener. unbind then nulls every bound field and may be called only once.
 */
package com.valvinia.activity.main.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvinia.R;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity target;

  private View followMeView;

  public TopicDetailActivity_ViewBinding(TopicDetailActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public TopicDetailActivity_ViewBinding(final TopicDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTextViewBack'", TextView.class);
    target.mTextViewRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTextViewRight'", TextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewProductTitle = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'mTextViewProductTitle'", TextView.class);
    target.mTextViewIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_topic_introduce, "field 'mTextViewIntroduce'", TextView.class);
    target.mTextViewTopicTimes = Utils.findRequiredViewAsType(source, R.id.tv_topic_play_times, "field 'mTextViewTopicTimes'", TextView.class);
    // Looked up as a plain View first so the same reference can be cast into the field, kept for
    // unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.tv_follow_me, "field 'mTextViewFollowMe'");
    target.mTextViewFollowMe = Utils.castView(view, R.id.tv_follow_me, "field 'mTextViewFollowMe'", TextView.class);
    followMeView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap calls
    // onFollowClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFollowClick(clickedView);
      }
    });
    target.mTextViewTopicType = Utils.findRequiredViewAsType(source, R.id.tv_topic_tpye, "field 'mTextViewTopicType'", TextView.class);
    target.mAllBGView = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBGView'", ImageView.class);
    target.mTitleBar = Utils.findRequiredView(source, R.id.rl_title_bar, "field 'mTitleBar'");
    target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'mHeadImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewBack = null;
    target.mTextViewRight = null;
    target.mTextViewTitle = null;
    target.mTextViewProductTitle = null;
    target.mTextViewIntroduce = null;
    target.mTextViewTopicTimes = null;
    target.mTextViewFollowMe = null;
    target.mTextViewTopicType = null;
    target.mAllBGView = null;
    target.mTitleBar = null;
    target.mHeadImageView = null;

    // The listener is removed because it holds a reference to the activity, which would otherwise
    // stay reachable from the view.
    followMeView.setOnClickListener(null);
    followMeView = null;
  }
}

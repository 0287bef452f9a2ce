/*
 * Connects SampleOralActivity's @BindView fields and the optional button_go click handler to
 * views, and clears them again on unbind. The one-argument constructor looks views up from the
 * activity window's decor view, so it must run after setContentView. unbind works once; a second
 * call throws because target is already null.
 */
package com.valvinia.activity.oral.sampleoral;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvinia.R;

public class SampleOralActivity_ViewBinding implements Unbinder {
  private SampleOralActivity target;

  private View buttonGoView;

  public SampleOralActivity_ViewBinding(SampleOralActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SampleOralActivity_ViewBinding(final SampleOralActivity target, View source) {
    this.target = target;

    // Each required lookup throws from ButterKnife's Utils when the id is missing or the view has
    // another type, naming the field in the message, so a layout change that drops one of these
    // ids fails at bind time.
    target.mTextViewRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTextViewRight'", TextView.class);
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTextViewBack'", TextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'mTextViewRecommend'", TextView.class);
    target.mTextViewArticleTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'mTextViewArticleTitle'", TextView.class);
    target.mTextViewArticleAuthor = Utils.findRequiredViewAsType(source, R.id.tv_article_author, "field 'mTextViewArticleAuthor'", TextView.class);
    target.mTextViewArticleContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTextViewArticleContent'", TextView.class);
    target.mTextViewChannelName = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'mTextViewChannelName'", TextView.class);
    target.mTextViewTimesLikes = Utils.findRequiredViewAsType(source, R.id.tv_times_likes, "field 'mTextViewTimesLikes'", TextView.class);
    target.mTextViewTextNum = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'mTextViewTextNum'", TextView.class);
    target.mTextViewTimes = Utils.findRequiredViewAsType(source, R.id.tv_used_times, "field 'mTextViewTimes'", TextView.class);
    target.mTextViewPersonName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'mTextViewPersonName'", TextView.class);
    target.mAllBGView = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBGView'", ImageView.class);
    target.mTitleBar = Utils.findRequiredView(source, R.id.rl_title_bar, "field 'mTitleBar'");
    target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'mHeadImageView'", ImageView.class);
    // button_go is optional: when findViewById returns null, no listener is attached and
    // buttonGoView stays null, so unbind has nothing to clear.
    View view = source.findViewById(R.id.button_go);
    if (view != null) {
      buttonGoView = view;
      // The debouncing listener filters out rapid repeat clicks before forwarding the view to
      // onButtonGoClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonGoClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    SampleOralActivity target = this.target;
    // Copying target to a local before nulling the field lets the rest of the method clear the
    // activity's fields while the binding itself no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewRight = null;
    target.mTextViewBack = null;
    target.mTextViewTitle = null;
    target.mTextViewRecommend = null;
    target.mTextViewArticleTitle = null;
    target.mTextViewArticleAuthor = null;
    target.mTextViewArticleContent = null;
    target.mTextViewChannelName = null;
    target.mTextViewTimesLikes = null;
    target.mTextViewTextNum = null;
    target.mTextViewTimes = null;
    target.mTextViewPersonName = null;
    target.mAllBGView = null;
    target.mTitleBar = null;
    target.mHeadImageView = null;

    // Removing the listener drops the anonymous listener's reference to the activity along with
    // the stored view.
    if (buttonGoView != null) {
      buttonGoView.setOnClickListener(null);
      buttonGoView = null;
    }
  }
}

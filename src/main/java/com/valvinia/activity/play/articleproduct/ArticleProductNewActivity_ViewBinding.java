/*
 * Connects the views of ArticleProductNewActivity's layout to its fields and routes the share and
 * go buttons to its click handlers. The constructor looks each view up by id under a root view.
 * Required views make construction fail if they are missing. The two buttons are optional and get
 * a listener only when found. unbind reverses everything once: it nulls every field, detaches the
 * button listeners and drops the activity reference, so later calls throw.
 */
package com.valvinia.activity.play.articleproduct;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvinia.R;
import com.valvinia.views.AvatarImageView;

public class ArticleProductNewActivity_ViewBinding implements Unbinder {
  private ArticleProductNewActivity target;

  /**
   * Kept only so unbind can remove the listener; it stays null when the layout has no share
   * button.
   */
  private View buttonShareView;

  private View buttonGoView;

  public ArticleProductNewActivity_ViewBinding(ArticleProductNewActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or no ids will be found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target is final because the anonymous click listeners below capture it.
   */
  public ArticleProductNewActivity_ViewBinding(final ArticleProductNewActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mTextViewRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTextViewRight'", TextView.class);
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTextViewBack'", TextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'mTextViewRecommend'", TextView.class);
    target.mTextViewArticleTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'mTextViewArticleTitle'", TextView.class);
    target.mTextViewArticleAuthor = Utils.findRequiredViewAsType(source, R.id.tv_article_author, "field 'mTextViewArticleAuthor'", TextView.class);
    target.mTextViewArticleContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTextViewArticleContent'", TextView.class);
    target.mTextViewChannelName = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'mTextViewChannelName'", TextView.class);
    target.mTextViewTimeLength = Utils.findRequiredViewAsType(source, R.id.tv_time_length, "field 'mTextViewTimeLength'", TextView.class);
    target.mTextViewTextNum = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'mTextViewTextNum'", TextView.class);
    target.mTextViewTimes = Utils.findRequiredViewAsType(source, R.id.tv_used_times, "field 'mTextViewTimes'", TextView.class);
    target.mTextViewPersonName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'mTextViewPersonName'", TextView.class);
    target.mAllBGView = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBGView'", ImageView.class);
    // Bound as a plain View, so no type check is made.
    target.mTitleBar = Utils.findRequiredView(source, R.id.rl_title_bar, "field 'mTitleBar'");
    target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'mHeadImageView'", ImageView.class);
    target.mHeadImageViewFirst = Utils.findRequiredViewAsType(source, R.id.iv_head_image_first, "field 'mHeadImageViewFirst'", AvatarImageView.class);
    target.mHeadImageViewWoman = Utils.findRequiredViewAsType(source, R.id.iv_head_image_woman, "field 'mHeadImageViewWoman'", AvatarImageView.class);
    target.mHeadImageViewMan = Utils.findRequiredViewAsType(source, R.id.iv_head_image_man, "field 'mHeadImageViewMan'", AvatarImageView.class);
    target.mHeadImageViewChild = Utils.findRequiredViewAsType(source, R.id.iv_head_image_child, "field 'mHeadImageViewChild'", AvatarImageView.class);
    target.mTextViewFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'mTextViewFirstName'", TextView.class);
    target.mTextViewWomanName = Utils.findRequiredViewAsType(source, R.id.tv_woman, "field 'mTextViewWomanName'", TextView.class);
    target.mTextViewManName = Utils.findRequiredViewAsType(source, R.id.tv_man, "field 'mTextViewManName'", TextView.class);
    target.mTextViewChildName = Utils.findRequiredViewAsType(source, R.id.tv_child, "field 'mTextViewChildName'", TextView.class);
    target.layout_all = Utils.findRequiredView(source, R.id.layout_all, "field 'layout_all'");
    // Unlike the required views, a missing button is allowed: findViewById returns null and no
    // listener is set.
    view = source.findViewById(R.id.button_share);
    if (view != null) {
      buttonShareView = view;
      // The debouncing listener lets through only the first of rapidly repeated clicks before the
      // activity's handler runs.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onButtonShareClick(clickedView);
        }
      });
    }
    // The same local variable is reused for the second optional button.
    view = source.findViewById(R.id.button_go);
    if (view != null) {
      buttonGoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onButtonGoClick(clickedView);
        }
      });
    }
  }

  @Override
  public void unbind() {
    ArticleProductNewActivity target = this.target;
    // Guards against unbinding twice: the target is cleared first, so a repeat call finds null.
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
    target.mTextViewTimeLength = null;
    target.mTextViewTextNum = null;
    target.mTextViewTimes = null;
    target.mTextViewPersonName = null;
    target.mAllBGView = null;
    target.mTitleBar = null;
    target.mHeadImageView = null;
    target.mHeadImageViewFirst = null;
    target.mHeadImageViewWoman = null;
    target.mHeadImageViewMan = null;
    target.mHeadImageViewChild = null;
    target.mTextViewFirstName = null;
    target.mTextViewWomanName = null;
    target.mTextViewManName = null;
    target.mTextViewChildName = null;
    target.layout_all = null;

    // Checked because the button may not have been found at bind time.
    if (buttonShareView != null) {
      // Removing the listener drops the anonymous listener's hold on the activity.
      buttonShareView.setOnClickListener(null);
      buttonShareView = null;
    }
    if (buttonGoView != null) {
      buttonGoView.setOnClickListener(null);
      buttonGoView = null;
    }
  }
}

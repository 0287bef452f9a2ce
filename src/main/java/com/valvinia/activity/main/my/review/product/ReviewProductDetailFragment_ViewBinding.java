/*
 * Binds a ReviewProductDetailFragment to its layout. The constructor finds each view by id under
 * source, stores views in the fragment's fields and attaches click listeners that forward to the
 * fragment's handler methods. Each view that takes a click is also kept in one of this object's
 * view7f… fields so unbind can detach its listener later. unbind nulls the fragment's view fields,
 * removes every listener and drops the fragment, so calling it a second time throws. Clicks pass
 * through DebouncingOnClickListener, which filters rapid repeat taps before they reach the
 * fragment.
 */
package com.valvinia.activity.main.my.review.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;

public class ReviewProductDetailFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment being bound. unbind sets it to null, and a second unbind detects that and
   * throws.
   */
  private ReviewProductDetailFragment target;

  /**
   * Each view7f… field holds one clickable view only so unbind can remove its listener. Views
   * bound without a click handler, such as mAllBG, get no field here.
   */
  private View view7f0a022e;

  private View view7f0a0583;

  private View view7f0a055e;

  private View view7f0a0588;

  private View view7f0a04fa;

  private View view7f0a0519;

  private View view7f0a04f4;

  private View view7f0a0212;

  private View view7f0a00da;

  private View view7f0a0595;

  private View view7f0a05aa;

  private View view7f0a0504;

  private View view7f0a04e1;

  private View view7f0a00bf;

  private View view7f0a00c0;

  private View view7f0a00c1;

  private View view7f0a00c2;

  private View view7f0a00c3;

  /**
   * Must run after the fragment's layout exists, since every lookup searches source. A missing id
   * or a view of the wrong type makes the Utils calls throw, and the quoted field and method
   * description appears in that error.
   */
  public ReviewProductDetailFragment_ViewBinding(final ReviewProductDetailFragment target,
      View source) {
    this.target = target;

    // Reused for every clickable view; it carries one view through the find, cast, store and
    // listener steps.
    View view;
    // A view with no click handler is found and cast in one step and is stored only on the
    // fragment.
    target.mAllBG = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBG'", ImageView.class);
    // A view that both fills a field and takes a click is found once, cast into the fragment
    // field, then kept in this object for unbind.
    view = Utils.findRequiredView(source, R.id.iv_pause, "field 'mPauseButton' and method 'onPauseOnClick'");
    target.mPauseButton = Utils.castView(view, R.id.iv_pause, "field 'mPauseButton'", ImageView.class);
    view7f0a022e = view;
    // The listener captures the constructor's target parameter, not this.target. Clearing the
    // field alone therefore would not stop clicks from reaching the fragment; only removing the
    // listener in unbind does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_person_name, "field 'mTextViewName' and method 'onPersonNameClick'");
    target.mTextViewName = Utils.castView(view, R.id.tv_person_name, "field 'mTextViewName'", TextView.class);
    view7f0a0583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonNameClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mp3, "field 'mTextViewMusic' and method 'onMusicOnClick'");
    target.mTextViewMusic = Utils.castView(view, R.id.tv_mp3, "field 'mTextViewMusic'", TextView.class);
    view7f0a055e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMusicOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_praise, "field 'mTextViewPraise' and method 'onPraiseOnClick'");
    target.mTextViewPraise = Utils.castView(view, R.id.tv_praise, "field 'mTextViewPraise'", TextView.class);
    view7f0a0588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPraiseOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'mTextViewComment' and method 'onCommentOnClick'");
    target.mTextViewComment = Utils.castView(view, R.id.tv_comment, "field 'mTextViewComment'", TextView.class);
    view7f0a04fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow_me, "field 'mTextViewFollow' and method 'onFollowClick'");
    target.mTextViewFollow = Utils.castView(view, R.id.tv_follow_me, "field 'mTextViewFollow'", TextView.class);
    view7f0a0519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel_name, "field 'mTextViewChannel' and method 'onChannelName'");
    target.mTextViewChannel = Utils.castView(view, R.id.tv_channel_name, "field 'mTextViewChannel'", TextView.class);
    view7f0a04f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChannelName(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head_image, "field 'mHeadImageView' and method 'onPersonHeadClick'");
    target.mHeadImageView = Utils.castView(view, R.id.iv_head_image, "field 'mHeadImageView'", ImageView.class);
    view7f0a0212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonHeadClick(p0);
      }
    });
    // These three views take no clicks, so unbind only nulls them on the fragment.
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.au_lrcView, "field 'mLrcView'", LrcView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_content, "field 'mEditText'", MentionEditText.class);
    target.mTextViewRecommends = Utils.findRequiredViewAsType(source, R.id.tv_rerecommends, "field 'mTextViewRecommends'", TextView.class);
    // From here on, views are bound only for their clicks. No fragment field receives them, so
    // this object holds the sole reference used to detach them.
    view = Utils.findRequiredView(source, R.id.button_topic, "method 'onTopicOnClick'");
    view7f0a00da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopicOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record, "method 'onRecordOnClick'");
    view7f0a0595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onShareOnClick'");
    view7f0a05aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_desc, "method 'onDESCClick'");
    view7f0a0504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDESCClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onBackClick'");
    view7f0a04e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    // button0 through button4 each forward the clicked view to the fragment method with the same
    // name.
    view = Utils.findRequiredView(source, R.id.button0, "method 'button0'");
    view7f0a00bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button0(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button1, "method 'button1'");
    view7f0a00c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "method 'button2'");
    view7f0a00c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "method 'button3'");
    view7f0a00c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button3(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button4, "method 'button4'");
    view7f0a00c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button4(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field into a local first, so the null check and the later clearing both work on
    // the same fragment.
    ReviewProductDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before any other clearing, so a repeated unbind fails at the check above instead of
    // touching views that were already released.
    this.target = null;

    // After this the fragment holds no references to the bound views.
    target.mAllBG = null;
    target.mPauseButton = null;
    target.mTextViewName = null;
    target.mTextViewMusic = null;
    target.mTextViewPraise = null;
    target.mTextViewComment = null;
    target.mTextViewFollow = null;
    target.mTextViewChannel = null;
    target.mHeadImageView = null;
    target.mLrcView = null;
    target.mEditText = null;
    target.mTextViewRecommends = null;

    // Each listener must be removed because it calls the fragment through its captured reference.
    // Nulling the field alone would leave the view still calling back into the fragment.
    view7f0a022e.setOnClickListener(null);
    view7f0a022e = null;
    view7f0a0583.setOnClickListener(null);
    view7f0a0583 = null;
    view7f0a055e.setOnClickListener(null);
    view7f0a055e = null;
    view7f0a0588.setOnClickListener(null);
    view7f0a0588 = null;
    view7f0a04fa.setOnClickListener(null);
    view7f0a04fa = null;
    view7f0a0519.setOnClickListener(null);
    view7f0a0519 = null;
    view7f0a04f4.setOnClickListener(null);
    view7f0a04f4 = null;
    view7f0a0212.setOnClickListener(null);
    view7f0a0212 = null;
    view7f0a00da.setOnClickListener(null);
    view7f0a00da = null;
    view7f0a0595.setOnClickListener(null);
    view7f0a0595 = null;
    view7f0a05aa.setOnClickListener(null);
    view7f0a05aa = null;
    view7f0a0504.setOnClickListener(null);
    view7f0a0504 = null;
    view7f0a04e1.setOnClickListener(null);
    view7f0a04e1 = null;
    view7f0a00bf.setOnClickListener(null);
    view7f0a00bf = null;
    view7f0a00c0.setOnClickListener(null);
    view7f0a00c0 = null;
    view7f0a00c1.setOnClickListener(null);
    view7f0a00c1 = null;
    view7f0a00c2.setOnClickListener(null);
    view7f0a00c2 = null;
    view7f0a00c3.setOnClickListener(null);
    view7f0a00c3 = null;
  }
}

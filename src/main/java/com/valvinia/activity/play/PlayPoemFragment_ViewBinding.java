/*
 * Binds views from an inflated layout into PlayPoemFragment's fields and routes their clicks to
 * its handler methods, then undoes this in unbind. The constructor looks up each id in source:
 * views fetched through Utils must exist and have the expected type, while the five looked up with
 * plain findViewById are optional and get a listener only when present. Each clickable view is
 * also kept in a private field here, so unbind can remove its listener after the fragment's own
 * fields are nulled. unbind works once; a second call throws.
 */
package com.valvinia.activity.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;
import com.valvinia.views.AvatarImageView;

/**
 * Implements Unbinder so the owner can release every binding through that single interface.
 */
public class PlayPoemFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes it the marker that bindings were already cleared.
   */
  private PlayPoemFragment target;

  /**
   * These hold the clicked views themselves, separate from the fragment's fields, so listeners can
   * still be removed after the fragment's fields are nulled.
   */
  private View pauseButtonView;
  private View personNameView;
  private View gradeView;
  private View musicView;
  private View praiseView;
  private View commentView;
  private View followView;
  private View commentBottomView;
  private View medalView;
  private View headImageView;
  private View shareToWXView;
  private View shareView;
  private View share2View;
  private View recordView;
  private View descView;
  private View backView;

  /**
   * target is final so the anonymous listeners below can capture it; source must be the root that
   * contains all the ids looked up here.
   */
  public PlayPoemFragment_ViewBinding(final PlayPoemFragment target, View source) {
    this.target = target;

    // Reused as scratch for each lookup that also needs a click listener.
    View view;
    // findRequiredView throws when the id is absent from source; the quoted text names the field
    // in that error.
    target.mAllView = Utils.findRequiredView(source, R.id.rl_all, "field 'mAllView'");
    target.mAllBG = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBG'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_pause, "field 'mPauseButton'");
    // castView checks the class, so a layout with a different view type at this id fails during
    // binding instead of at first use.
    target.mPauseButton = Utils.castView(view, R.id.iv_pause, "field 'mPauseButton'", ImageView.class);
    pauseButtonView = view;
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a fast double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_person_name, "field 'mTextViewName'");
    target.mTextViewName = Utils.castView(view, R.id.tv_person_name, "field 'mTextViewName'", TextView.class);
    personNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonNameClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_grade, "field 'mTextViewGrade'");
    target.mTextViewGrade = Utils.castView(view, R.id.tv_grade, "field 'mTextViewGrade'", TextView.class);
    gradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGradeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music, "field 'mTextViewMusic'");
    target.mTextViewMusic = Utils.castView(view, R.id.tv_music, "field 'mTextViewMusic'", TextView.class);
    musicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMusicOnClick(p0);
      }
    });
    // Recommends, the Lottie animation, the lyric view and the progress bar get no listener, so
    // they need no stored view and are only nulled in unbind.
    target.mTextViewRecommends = Utils.findRequiredViewAsType(source, R.id.tv_rerecommends, "field 'mTextViewRecommends'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_praise, "field 'mTextViewPraise'");
    target.mTextViewPraise = Utils.castView(view, R.id.tv_praise, "field 'mTextViewPraise'", TextView.class);
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPraiseOnClick(p0);
      }
    });
    target.animationView = Utils.findRequiredViewAsType(source, R.id.lottie_anim, "field 'animationView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'mTextViewComment'");
    target.mTextViewComment = Utils.castView(view, R.id.tv_comment, "field 'mTextViewComment'", TextView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow_me, "field 'mTextViewFollow'");
    target.mTextViewFollow = Utils.castView(view, R.id.tv_follow_me, "field 'mTextViewFollow'", TextView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_comment, "field 'mTextViewCommentBottom'");
    target.mTextViewCommentBottom = Utils.castView(view, R.id.textview_comment, "field 'mTextViewCommentBottom'", TextView.class);
    commentBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentBottomOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_medal, "field 'mTextViewMedal'");
    target.mTextViewMedal = Utils.castView(view, R.id.tv_medal, "field 'mTextViewMedal'", TextView.class);
    medalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMedalOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head_image, "field 'mHeadImageView'");
    // The layout must use AvatarImageView at this id, or the cast check throws.
    target.mHeadImageView = Utils.castView(view, R.id.iv_head_image, "field 'mHeadImageView'", AvatarImageView.class);
    headImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonHeadClick(p0);
      }
    });
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.au_lrcView, "field 'mLrcView'", LrcView.class);
    view = Utils.findRequiredView(source, R.id.iv_share_icon, "field 'mImageViewShareToWX'");
    target.mImageViewShareToWX = Utils.castView(view, R.id.iv_share_icon, "field 'mImageViewShareToWX'", ImageView.class);
    shareToWXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareToWXOnClick(p0);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar_read, "field 'mProgressBar'", ProgressBar.class);
    // Optional view: when this id is missing from the layout, shareView stays null and no handler
    // is wired.
    view = source.findViewById(R.id.tv_share);
    if (view != null) {
      shareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShareOnClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_share2);
    if (view != null) {
      share2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShareOnClick2(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_record);
    if (view != null) {
      recordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRecordOnClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_desc);
    if (view != null) {
      descView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDESCClick(p0);
        }
      });
    }
    // Same optional pattern as the share, record and description views above, each handled
    // independently.
    view = source.findViewById(R.id.tv_back);
    if (view != null) {
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    PlayPoemFragment target = this.target;
    // Rejects a second call, since target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the steps below, so any later call trips the guard even if a step here
    // throws.
    this.target = null;

    // Nulling the fragment's fields stops it from holding views of a layout that is being torn
    // down.
    target.mAllView = null;
    target.mAllBG = null;
    target.mPauseButton = null;
    target.mTextViewName = null;
    target.mTextViewGrade = null;
    target.mTextViewMusic = null;
    target.mTextViewRecommends = null;
    target.mTextViewPraise = null;
    target.animationView = null;
    target.mTextViewComment = null;
    target.mTextViewFollow = null;
    target.mTextViewCommentBottom = null;
    target.mTextViewMedal = null;
    target.mHeadImageView = null;
    target.mLrcView = null;
    target.mImageViewShareToWX = null;
    target.mProgressBar = null;

    // Required views were always stored by the constructor, which would have thrown otherwise, so
    // no null check is needed.
    pauseButtonView.setOnClickListener(null);
    pauseButtonView = null;
    personNameView.setOnClickListener(null);
    personNameView = null;
    gradeView.setOnClickListener(null);
    gradeView = null;
    musicView.setOnClickListener(null);
    musicView = null;
    praiseView.setOnClickListener(null);
    praiseView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    followView.setOnClickListener(null);
    followView = null;
    commentBottomView.setOnClickListener(null);
    commentBottomView = null;
    medalView.setOnClickListener(null);
    medalView = null;
    headImageView.setOnClickListener(null);
    headImageView = null;
    shareToWXView.setOnClickListener(null);
    shareToWXView = null;
    // Optional views need the check because they were stored only when found.
    if (shareView != null) {
      shareView.setOnClickListener(null);
      shareView = null;
    }
    if (share2View != null) {
      share2View.setOnClickListener(null);
      share2View = null;
    }
    if (recordView != null) {
      recordView.setOnClickListener(null);
      recordView = null;
    }
    if (descView != null) {
      descView.setOnClickListener(null);
      descView = null;
    }
    if (backView != null) {
      backView.setOnClickListener(null);
      backView = null;
    }
  }
}

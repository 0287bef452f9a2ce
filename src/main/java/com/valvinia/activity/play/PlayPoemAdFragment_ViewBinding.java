/*
 * Binds PlayPoemAdFragment to its inflated layout. The constructor looks up each required view in
 * source, casts it, and stores it in the fragment's public fields. Clicks on the pause, detail and
 * head views are routed through debouncing listeners to the matching fragment handlers. tv_back is
 * optional and is wired only if present. unbind reverses all of this and may run only once.
 */
package com.valvinia.activity.play;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvinia.R;

public class PlayPoemAdFragment_ViewBinding implements Unbinder {
  private PlayPoemAdFragment target;

  /**
   * These keep the clickable views so unbind can detach their listeners after the fragment's own
   * fields are cleared.
   */
  private View mPauseView;
  private View mDetailView;
  private View mHeadView;
  private View mBackView;

  public PlayPoemAdFragment_ViewBinding(final PlayPoemAdFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_pause, "field 'mPauseButton'");
    target.mPauseButton = Utils.castView(view, R.id.iv_pause, "field 'mPauseButton'", ImageView.class);
    mPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseOnClick(p0);
      }
    });
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewDescription = Utils.findRequiredViewAsType(source, R.id.tv_ad_description, "field 'mTextViewDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_ad_detail, "field 'mButtonAdDetail'");
    target.mButtonAdDetail = Utils.castView(view, R.id.button_ad_detail, "field 'mButtonAdDetail'", Button.class);
    mDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonNameClick(p0);
      }
    });
    target.mButtonAdDown = Utils.findRequiredViewAsType(source, R.id.button_ad_down, "field 'mButtonAdDown'", Button.class);
    view = Utils.findRequiredView(source, R.id.iv_head_image, "field 'mHeadImageView'");
    target.mHeadImageView = Utils.castView(view, R.id.iv_head_image, "field 'mHeadImageView'", ImageView.class);
    mHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonHeadClick(p0);
      }
    });
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", FrameLayout.class);
    // A plain lookup is used here because onBackClick is @Optional; if the layout has no tv_back,
    // mBackView stays null and unbind skips it.
    view = source.findViewById(R.id.tv_back);
    if (view != null) {
      mBackView = view;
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
    PlayPoemAdFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws here instead of touching the
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPauseButton = null;
    target.mTextViewName = null;
    target.mTextViewDescription = null;
    target.mButtonAdDetail = null;
    target.mButtonAdDown = null;
    target.mHeadImageView = null;
    target.videoLayout = null;

    // This clears whatever listener the pause view holds at that moment, including the toggle that
    // playVideo may have set in place of the bound one.
    mPauseView.setOnClickListener(null);
    mPauseView = null;
    mDetailView.setOnClickListener(null);
    mDetailView = null;
    mHeadView.setOnClickListener(null);
    mHeadView = null;
    if (mBackView != null) {
      mBackView.setOnClickListener(null);
      mBackView = null;
    }
  }
}

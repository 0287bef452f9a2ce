/*
 * Binds four views of RecordStep2Activity and routes pause-button taps to onPauseOnClick through a
 * debouncing listener. unbind clears the fields and detaches that listener, and it may run only
 * once.
 */
package com.valvinia.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;

public class RecordStep2Activity_ViewBinding implements Unbinder {
  private RecordStep2Activity target;

  /**
   * Kept so unbind can remove the click listener after the target's own field has been nulled.
   */
  private View pauseButtonView;

  public RecordStep2Activity_ViewBinding(RecordStep2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordStep2Activity_ViewBinding(final RecordStep2Activity target, View source) {
    this.target = target;

    target.mAllBG = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBG'", ImageView.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.au_lrcView, "field 'mLrcView'", LrcView.class);
    target.mTextViewMusic = Utils.findRequiredViewAsType(source, R.id.tv_bg_music, "field 'mTextViewMusic'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_pause, "field 'mPauseButton'");
    target.mPauseButton = Utils.castView(view, R.id.iv_pause, "field 'mPauseButton'", ImageView.class);
    pauseButtonView = view;
    // DebouncingOnClickListener passes each accepted click to doClick, which forwards the tapped
    // view to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordStep2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAllBG = null;
    target.mLrcView = null;
    target.mTextViewMusic = null;
    target.mPauseButton = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    pauseButtonView.setOnClickListener(null);
    pauseButtonView = null;
  }
}

/*
 * Connects ImageViewPagerActivity to its layout. The constructor looks up the pager, the indicator
 * and the save text, which must all exist. It sends save clicks to onViewClicked and, only when
 * tv_back exists, back clicks to onImage1Click. The clicked views are kept so unbind can remove
 * their listeners after clearing the activity's fields.
 */
package com.valvinia.activity.images;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvinia.R;

public class ImageViewPagerActivity_ViewBinding implements Unbinder {
  private ImageViewPagerActivity target;

  private View tvSaveView;

  private View tvBackView;

  public ImageViewPagerActivity_ViewBinding(ImageViewPagerActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ImageViewPagerActivity_ViewBinding(final ImageViewPagerActivity target, View source) {
    this.target = target;

    View view;
    target.mVpPics = Utils.findRequiredViewAsType(source, R.id.vp_pics, "field 'mVpPics'", ViewPager.class);
    target.mTvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'mTvIndicator'", TextView.class);
    // findRequiredView throws if tv_save is missing, so tvSaveView is always set once construction
    // succeeds.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave'");
    target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    tvSaveView = view;
    // The debouncing listener ignores clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });

    // tv_back is optional in the layout
    view = source.findViewById(R.id.tv_back);
    // If the layout has no tv_back, tvBackView stays null and unbind skips it.
    if (view != null) {
      tvBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onImage1Click(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    ImageViewPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpPics = null;
    target.mTvIndicator = null;
    target.mTvSave = null;

    // Removes the listener so the view no longer holds the anonymous class that refers to the
    // activity.
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;

    if (tvBackView != null) {
      tvBackView.setOnClickListener(null);
      tvBackView = null;
    }
  }
}

/*
 * Binds VideoShareActivity's mProgressBar to the seekBar_read view when constructed and clears
 * that field on unbind.
 */
package com.valvinia.activity.video;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class VideoShareActivity_ViewBinding implements Unbinder {
  private VideoShareActivity target;

  public VideoShareActivity_ViewBinding(VideoShareActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar_read, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoShareActivity target = this.target;
    // Unbinding works once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}

/*
 * Connects BigImageFragment to its layout. The constructor finds R.id.picture under the given root
 * and stores it in the fragment. unbind then clears that field and the binding's own target.
 */
package com.valvinia.activity.images;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.R;

public class BigImageFragment_ViewBinding implements Unbinder {
  private BigImageFragment target;

  public BigImageFragment_ViewBinding(BigImageFragment target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    BigImageFragment target = this.target;
    // A second unbind throws here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
